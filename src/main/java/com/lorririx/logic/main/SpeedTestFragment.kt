/*
 * Runs a network speed test screen. initTestInstance loads the test settings and server list on an
 * IO coroutine, builds a SpeedTester and has it pick a server, which unlocks the start button. The
 * button fades out and selectTestServerAndStart runs the tester against the servers in list order.
 * Listener callbacks post UI updates (ping and jitter text, speed readouts, a gauge pointer angled
 * by cacuDegrees, a progress bar) and record peak speeds. onEnd either retries on the next server
 * or hands the results to TestResultActivity, and doResetAnim then restores the idle screen;
 * callbacks, the back-press handler and the reset share state through the mutable fields.
 */
package com.lorririx.logic.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.lorririx.logic.R
import com.lorririx.logic.VpnApplication
import com.lorririx.logic.main.model.ConnectModel

import kotlinx.android.synthetic.main.fragment_speed_test.*
import kotlinx.coroutines.launch

import app.core.logic.manager.AdHelper
import app.logic.feature.config.remote.SpeedTestConfig.INSTANCE as RemoteConfig
import vpn.core.app.feature.tracking.SpeedTestTracker.INSTANCE as EventLogger
import core.sdk.base.tools.system.NetworkUtils
import lib.app.ui.common.utils.ToastUtils
import lib.speed.core.test.SpeedTester
import lib.speed.core.test.config.SpeedTestConfig
import lib.speed.core.test.config.TelemetryConfig
import lib.speed.core.test.server.TestPoint
import lib.speed.core.ui.utils.delayRun
import lib.speed.core.ui.utils.safeClickListener

import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

import org.json.JSONArray
import org.json.JSONObject

class SpeedTestFragment : Fragment() {

    /**
     * True from doStartAnim until doResetAnim; the back-press handler and the background-entry
     * event act only while it is set.
     */
    var isTesting: Boolean = false
    /**
     * Stage code written by the tester callbacks: 0 preparing, 1 ping, 2 download, 3 upload. It is
     * mapped to "prep"/"ping"/"dl"/"ul" for events, and onEnd treats any value other than 3 as an
     * unfinished run.
     */
    var testState: Int = 0
    /**
     * Current gauge rotation in degrees, where -135 is the zero mark and 135 the top of the scale;
     * doPointerAnim updates it only when it actually starts an animation.
     */
    var curPointerPosition = -135f
    /**
     * Set by a second back press within 2 s. It makes onEnd report results instead of moving to
     * the next server, and it lets the delayed handler in the back-press code show them.
     */
    var isAbort: Boolean = false
    /**
     * True while the pointer rotation runs; doPointerAnim drops non-forced requests meanwhile, so
     * rapid speed updates skip frames rather than queue.
     */
    var isInPointerAnim: Boolean = false
    var mSpeedTest: SpeedTester? = null
    /**
     * Peak upload and download speeds across updates, shown with an "Mbps" suffix; both are zeroed
     * at the start of each server attempt.
     */
    var maxUls: Double = 0.0
    var maxDls: Double = 0.0
    /**
     * Set by onCriticalFailure and cleared by onEnd; if it is still set 2 s after a failure, the
     * failure handler calls onEnd itself.
     */
    var errorNeedToEnd: Boolean = false
    /**
     * Reset on every server attempt, so the "time" extra sent with the results covers only the
     * last attempt.
     */
    var startTime = 0L
    /**
     * The running fade animator; each new fade cancels it first so the start fade and the reset
     * fade never run together.
     */
    var animator: Animator? = null
    /**
     * Becomes true once server selection reports back, even with a null server; doStartAnim
     * refuses to run until then and doLoadAnim stops its fake progress.
     */
    var canStartTest = false

    private val lightColor: Int by lazy {
        Color.WHITE
    }
    private val darkColor: Int by lazy {
        Color.GRAY
    }

    /**
     * Scale labels in ascending order; updateUnitTextColor compares list positions with the band
     * index from cacuDegrees, so this order must match the gauge bands. It is lazy because the
     * synthetic views exist only after the view is created.
     */
    private val unitTextList: ArrayList<TextView> by lazy {
        arrayListOf<TextView>(
            unit_256K_Tv,
            unit_512K_Tv,
            unit_1M_Tv,
            unit_2M_Tv,
            unit_4M_Tv,
            unit_8M_Tv,
            unit_20M_Tv
        )
    }

    /**
     * Position in the tester's server list. It advances when a server cannot be selected or a run
     * ends early, and doResetAnim sets it back to 0.
     */
    var currentServerIndex = 0

    /**
     * Time of the last first back press; a second press within 2000 ms aborts the test.
     */
    var pressExitTime = 0L


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_speed_test, container, false)
    }

    /**
     * While a test runs, logs that the app went to the background together with the current stage,
     * unless the top activity is SplashActivity.
     */
    override fun onStop() {
        super.onStop()
        if (isTesting && VpnApplication.getApplication().topActivity !is SplashActivity) {
            val loc = when (testState) {
                0 -> {
                    "prep"
                }

                1 -> {
                    "ping"
                }

                2 -> {
                    "dl"
                }

                3 -> {
                    "ul"
                }

                else -> {
                    ""
                }
            }
            EventLogger.logEvent("st_enter_bg", loc)
        }
    }

    override fun onResume() {
        super.onResume()

        EventLogger.logEvent("st_tab_show", "speed_test")
    }

    /**
     * 1001 is the request code handleTestResult uses for TestResultActivity. RESULT_OK clicks the
     * start button again to rerun the test; posting delays the click until the view can handle it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    buttonLayout?.post {
                        buttonLayout.performClick()
                    }
                }
            }
        }
    }


    /**
     * Starts loading the tester, wires the start button, puts the gauge at zero with its scale
     * hidden, and registers the back-press handler.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initTestInstance()

        buttonLayout.setOnClickListener(safeClickListener {
            doStartAnim()
            EventLogger.logEvent("st_tab_button_click", "speed_test")

        })

        // Rotates the pointer from 0 to the -135 rest position; the call is not forced, so it
        // takes effect only while the fragment is visible.
        doPointerAnim(0f, curPointerPosition)
        testProgress.setProgress(0f)
        buttonLayout.visibility = View.VISIBLE
        testLayout.visibility = View.GONE
        hidePointerAndUnitText(true)

        (try { requireActivity() } catch (e: Exception) {
            null
        } as? NetworkTestActivity)?.registerBackPressEvent {
            // A first press only records the time and shows a hint. A second press within 2 s
            // aborts the tester and logs the stage, then waits 1.5 s before showing results.
            if (isTesting) {
                if (System.currentTimeMillis() - pressExitTime < 2000) {
                    isAbort = true
                    mSpeedTest?.abort()
                    val loc = when (testState) {
                        0 -> {
                            "prep"
                        }

                        1 -> {
                            "ping"
                        }

                        2 -> {
                            "dl"
                        }

                        3 -> {
                            "ul"
                        }

                        else -> {
                            ""
                        }
                    }
                    EventLogger.logEvent("st_force_stop", loc)

                    ToastUtils.showLong(
                        VpnApplication.getApplication(),
                        VpnApplication.getApplication().getString(2131558635)
                    )
                    delayRun(1500) { // still aborted after the delay: show what was measured
                        if (isAbort) {
                            handleTestResult()
                        }
                    }


                } else {
                    pressExitTime = System.currentTimeMillis()
                    ToastUtils.showLong(
                        VpnApplication.getApplication(),
                        VpnApplication.getApplication().getString(2131558657)
                    )
                }
            }
            // The press counts as consumed only during a test; otherwise the host handles back as
            // usual.
            return@registerBackPressEvent isTesting
        }
    }

    /**
     * With false it does nothing. With true it shows the preparing label and starts a 500 ms loop
     * that cycles plateSpeedTv through "", ".", "..", "..." using plateStateTv's tag as the
     * counter. The loop stops once the label text changes, for example when the ping stage
     * replaces it. The tag is never reset, so a later run resumes the cycle where the last one
     * stopped.
     */
    private fun showPreparing(showOrNot: Boolean) {
        if (!showOrNot) return
        plateStateTv?.setCompoundDrawables(null, null, null, null)
        plateStateTv?.text =
            VpnApplication.getApplication().getString(R.string.testing_prepareing)
        plateStateTv?.postDelayed(object : Runnable {
            override fun run() {
                if (plateStateTv?.text == VpnApplication.getApplication()
                        .getString(R.string.testing_prepareing)
                ) {
                    when (plateStateTv?.tag as? Int ?: 0) {

                        0 -> {
                            plateStateTv?.tag = 1
                            plateSpeedTv?.text = ""
                        }

                        1 -> {
                            plateStateTv?.tag = 2
                            plateSpeedTv?.text = "."
                        }

                        2 -> {
                            plateStateTv?.tag = 3
                            plateSpeedTv?.text = ".."
                        }

                        3 -> {
                            plateStateTv?.tag = 0
                            plateSpeedTv?.text = "..."
                        }
                    }
                    plateStateTv?.postDelayed(this, 500L)
                }
            }
        }, 500L)


    }

    /**
     * Shows fake loading progress, then builds the tester on Dispatchers.IO. Any failure while
     * loading nulls the tester and shows a toast, so selectServer is skipped and canStartTest
     * stays false.
     */
    private fun initTestInstance() {
        doLoadAnim()
        canStartTest = false
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // AssetManager.open throws for a missing asset, and the outer catch takes that;
                // the "{}" fallback applies only when readAsset returns null after a read error.
                val cfgStr = readAsset("SpeedtestConfig.json") ?: "{}"
                val config = SpeedTestConfig(JSONObject(cfgStr))
                val telemStr = readAsset("TelemetryConfig.json") ?: "{}"
                val tmConfig = TelemetryConfig(JSONObject(telemStr))


                tmConfig.getMode() == "disabled"

                try {
                    // Errors from aborting a previous tester are ignored so that a new one can
                    // always be built.
                    mSpeedTest?.abort()
                } catch (e: Throwable) {

                }
                mSpeedTest = SpeedTester().also {
                    it.setConfig(config)
                    it.setTelemetryConfig(tmConfig)
                }

                // fetch server list
                var serverStr = RemoteConfig.getServerList()
                // The remote list wins; the bundled ServerList.json is used only when the remote
                // value is null or empty.
                if (serverStr.isNullOrEmpty()) {
                    serverStr = readAsset("ServerList.json") ?: "{}"
                }

                // A value wrapped in quotes is taken as a link: its first and last characters are
                // stripped and the rest goes to loadServerList, for example "'abc'" becomes abc.
                // Anything else must parse as a JSON array of test point objects; a "{}" fallback
                // is not an array, so JSONArray throws into the catch.
                if (serverStr.startsWith("\"") || serverStr.startsWith("'")) {
                    // server list link set
                    if (!mSpeedTest!!.loadServerList(serverStr.subSequence(1, serverStr.length - 1).toString())) {
                        throw Exception("Failed to load server list")
                    }
                } else {
                    val servers = JSONArray(serverStr)
                    if (servers.length() == 0) throw Exception("No test points")
                    mSpeedTest?.addTestPoints((0 until servers.length()).map {
                        TestPoint(servers.getJSONObject(it))
                    }.toTypedArray())
                }

                val testOrder = config.getTestOrder()
                testOrder.contains("D")
                testOrder.contains("U")
                testOrder.contains("P")
                testOrder.contains("I")

            } catch (e: Throwable) {
                e.printStackTrace()
                mSpeedTest = null
                ToastUtils.showLong(
                    VpnApplication.getApplication(),
                    VpnApplication.getApplication().getString(2131558661)
                )
            }

            // The callback enables the start button even when no server was chosen, and in that
            // case only shows a toast. Later runs index the tester's full list from
            // currentServerIndex rather than using the server passed here.
            mSpeedTest?.selectServer(object : SpeedTester.ServerSelectedListener {
                override fun onServerSelected(server: TestPoint?) {
                    Log.e("TEST", "selectServer : $server")
                    if (server == null) {
                        ToastUtils.showShort(
                            VpnApplication.getApplication(),
                            VpnApplication.getApplication().getString(2131558560)
                        )

                    }
                    canStartTest = true
                    // loadingBar is filled to 100 and hidden a second later; posting to the view
                    // runs these changes on its UI thread.
                    loadingBar?.post {
                        loadingBar?.progress = 100
                        delayRun(1000) {
                            loadingBar?.visibility = View.INVISIBLE
                            loadingText?.visibility = View.INVISIBLE
                        }
                    }
                    // autoStartTest is cleared before the click so the automatic start fires only
                    // once.
                    if (NetworkTestActivity.autoStartTest) {
                        NetworkTestActivity.autoStartTest = false
                        buttonLayout?.post {
                            buttonLayout?.performClick()
                        }
                    }

                }

            })
        }
    }

    /**
     * Refuses to start without a network or before server selection has finished. Otherwise it
     * marks the test as running, shows the preparing label and fades the button out over 300 ms.
     * When the fade ends it waits 1 s and starts with currentServerIndex, unless the host activity
     * is finishing or destroyed.
     */
    private fun doStartAnim() {
        Log.e("TEST", "doStartAnim : ${canStartTest}")

        if (!NetworkUtils.isNetworkAvailable(VpnApplication.getApplication())) {
            ToastUtils.showShort(
                VpnApplication.getApplication(),
                VpnApplication.getApplication().getString(2131558550)
            )
            return
        }

        if (!canStartTest) {
            ToastUtils.showShort(
                VpnApplication.getApplication(),
                VpnApplication.getApplication().getString(2131558690)
            )
            return
        }


        isTesting = true

        val hostActivity = try { requireActivity() } catch (e: Exception) {
            null
        }
        (hostActivity as? NetworkTestActivity)?.apply {
            setTestState(true)
        }

        showPreparing(true)

        // Cancels a running reset fade so the two animators do not fight over the alpha of
        // buttonLayout and testLayout.
        animator?.cancel()
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300L
            addUpdateListener {
                val value = it.animatedValue as Float
                buttonLayout.alpha = 1f - value
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) {
                    loadingText.visibility = View.GONE
                    loadingBar?.visibility = View.INVISIBLE
                    buttonLayout.visibility = View.VISIBLE
                    testLayout.visibility = View.VISIBLE
                    // The tags hold the formatted ping and jitter values that handleTestResult
                    // reads back as Strings, so they are reset to "0" along with the text.
                    pingTv.text = VpnApplication.getApplication()
                        .getString(R.string.title_ping_with_unit, "0ms")
                    pingTv.tag = "0"
                    jittersTv.text = VpnApplication.getApplication()
                        .getString(R.string.title_jitter_with_unit, "0ms")
                    jittersTv.tag = "0"
                    testLayout.alpha = 1f
                }

                override fun onAnimationEnd(animation: Animator) {
                    buttonLayout.visibility = View.GONE
                    delayRun(1000) {
                        if (hostActivity?.isFinishing == true || hostActivity?.isDestroyed == true) return@delayRun
                        selectTestServerAndStart(currentServerIndex)
                    }
                }
            })

            start()
            animator = this
        }

    }

    /**
     * Posted to pingTv. It sends peak download and upload, the ping and jitter tags, and the
     * milliseconds since the last server attempt began to TestResultActivity. When the fragment is
     * detached, requireActivity throws and the intent is built on the application context with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private fun handleTestResult() {
        pingTv?.post {
            val intent = try {
                Intent(requireActivity(), TestResultActivity::class.java)
            } catch (e: Exception) {
                Intent(
                    VpnApplication.getApplication(),
                    TestResultActivity::class.java
                ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
            }
            intent.putExtra("dl", format(maxDls))
            intent.putExtra("ul", format(maxUls))
            intent.putExtra("ping", pingTv.tag as String)
            intent.putExtra("jitters", jittersTv.tag as String)
            intent.putExtra("time", System.currentTimeMillis() - startTime)
            startActivityForResult(
                intent,
                1001
            )

            AdHelper.preloadAd("test_int")
            // The "test_int" ad is always preloaded but shown only while ConnectModel reports a
            // connected state.
            if (ConnectModel.instance.state.isConnected()) {
                AdHelper.showAd("test_int")
            }
        }

        // The idle screen is restored 300 ms later, separately from the posted launch above.
        pointerIv?.postDelayed({
            doResetAnim()
        }, 300L)

    }

    /**
     * Values up to 0 give "0", below 10 two decimals, below 100 one decimal, and the rest a
     * rounded integer: 3.456 gives "3.46", 45.67 gives "45.7", 123.6 gives "124". The first
     * configured locale sets the decimal separator, so some locales print a comma.
     */
    private fun format(max: Double): String {
        if (max <= 0.0)
            return "0"

        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            VpnApplication.getApplication().resources.configuration.locales.get(
                0
            )
        } else {
            VpnApplication.getApplication().resources.configuration.locale
        }

        return when {
            max < 10 -> {

                String.format(locale, "%.2f", max)
            }

            max < 100 -> {
                String.format(locale, "%.1f", max)
            }

            else -> {
                "" + max.roundToInt()
            }
        }
    }


    /**
     * If the tester rejects the server, the method moves on to the next index;
     * selectTestServerAndStart ends the chain once the index passes the list.
     */
    private fun startSpeedTest(server: TestPoint) {
        Log.e("TEST", "server : $server")
        try {
            mSpeedTest?.setSelectedServer(server)
        } catch (e: Exception) {
            currentServerIndex++
            selectTestServerAndStart(currentServerIndex)
            return
        }

        mSpeedTest?.start(object : SpeedTester.TestListener {
            // Logs the failure with its stage and arms a 2 s fallback so that the result flow
            // still runs if the tester never calls onEnd.
            override fun onCriticalFailure(err: String?) {
                Log.e("TEST", "onCriticalFailure $err")// 因为这个是异步回调，所以此段结束后可能会收到end回调。\所以在这里设置跳过end的话是不行的 \
                val loc = when (testState) {
                    0 -> {
                        "prep"
                    }

                    1 -> {
                        "ping"
                    }

                    2 -> {
                        "dl"
                    }

                    3 -> {
                        "ul"
                    }

                    else -> {
                        ""
                    }
                }
                EventLogger.logEventWithParam("st_error", loc, "msg" to (err ?: ""))
                errorNeedToEnd = true
                delayRun(2000) { // no end callback arrived meanwhile: finish here
                    if (errorNeedToEnd) {
                        onEnd()
                    }
                }
            }

            // Progress 0.0 marks the start of the ping stage: text colors change and the stage
            // label with its ping icon replaces the preparing text, which also ends the dots loop.
            // Progress 1.0 reveals the gauge. Every update rewrites the formatted ping and jitter
            // into both text and tags, and the ping value also goes to the center readout.
            override fun onPingJitterUpdate(ping: Double, jitter: Double, progress: Double) {
                Log.e("TEST", "ping $ping  j:$jitter  p:$progress")
                testState = 1
                if (progress == 0.0) {
                    jittersTv?.post {
                        showPreparing(false)
                        jittersTv?.setTextColor(
                            VpnApplication.getApplication().resources.getColor(
                                R.color.default_speed_test_text_accent
                            )
                        )
                        pingTv?.setTextColor(
                            VpnApplication.getApplication().resources.getColor(
                                R.color.default_speed_test_text_accent
                            )
                        )
                    }
                    plateStateTv?.post {

                        val img = VpnApplication.getApplication().resources.getDrawable(
                            R.drawable.ic_test_ping,
                            null
                        );
                        img.setBounds(
                            0, 0, img.minimumWidth, img.minimumHeight
                        );
                        plateStateTv?.text = VpnApplication.getApplication().getString(
                            R.string.testing_stage_ping
                        )
                        plateStateTv?.setCompoundDrawables(img, null, null, null)
                    }
                }
                if (progress >= 1.0) {
                    hidePointerAndUnitText(false)
                }

                jittersTv?.post {
                    val result = format(jitter)
                    jittersTv?.tag = result
                    jittersTv?.text =
                        VpnApplication.getApplication().getString(
                            R.string.title_jitter_with_unit,
                            "${result}ms"
                        )
                }
                pingTv?.post {
                    val result = format(ping)

                    pingTv?.tag = result
                    pingTv?.text =
                        VpnApplication.getApplication().getString(
                            R.string.title_ping_with_unit,
                            "${result}ms"
                        )

                    plateSpeedTv?.text = result
                }
            }

            // Progress 0.0 marks the start of the download stage. It swaps the arrow icons, sets
            // the stage label and shows the waiting animation; later updates stop it and show the
            // number. Each update records the peak, moves the pointer toward cacuDegrees(dl) and
            // sets the progress bar. A pointer move is dropped while the previous 100 ms rotation
            // is still running.
            override fun onDownloadUpdate(dl: Double, progress: Double) {
                Log.e("TEST", "dl $dl   p:$progress")
                testState = 2
                if (dl > maxDls) {
                    maxDls = dl
                }

                if (progress == 0.0) {

                    val img = resources.getDrawable(R.drawable.ic_test_down, null);
                    img.setBounds(
                        0, 0, img.minimumWidth, img.minimumHeight
                    );

                    plateStateTv?.post {
                        leftIcon?.setImageResource(R.drawable.ic_back_f)
                        rightIcon?.setImageResource(R.drawable.ic_upgrade)
                        plateStateTv?.text = VpnApplication.getApplication().getString(
                            R.string.testing_stage_dl
                        )
                        plateStateTv?.setCompoundDrawables(img, null, null, null)
                    }
                    jittersTv?.post {
                        jittersTv?.setTextColor(
                            VpnApplication.getApplication().resources.getColor(
                                R.color.default_speed_test_text_accent_f
                            )
                        )
                        pingTv?.setTextColor(
                            VpnApplication.getApplication().resources.getColor(
                                R.color.default_speed_test_text_accent_f
                            )
                        )
                    }
                    waitDownload?.post {
                        waitDownload?.visibility = View.VISIBLE
                        textDownload?.visibility = View.INVISIBLE
                        // The drawable of waitDownload must be an AnimationDrawable, or this cast
                        // throws.
                        waitDownload?.drawable?.let { (it as AnimationDrawable).start() }
                    }
                } else {
                    waitDownload?.post {
                        waitDownload?.drawable?.let { (it as AnimationDrawable).stop() }
                        waitDownload?.visibility = View.GONE
                        textDownload?.visibility = View.VISIBLE
                    }
                }
                textDownload?.post {
                    doPointerAnim(curPointerPosition, cacuDegrees(dl))
                    val textResult = format(dl)
                    textDownload?.text =
                        "${format(dl)} Mbps"

                    plateSpeedTv?.text = textResult
                }
                testProgress?.post {
                    testProgress?.setProgress(progress.toFloat())
                }
            }

            // Mirrors the download handler for the upload stage, with the arrow icons swapped the
            // other way and the peak kept in maxUls.
            override fun onUploadUpdate(ul: Double, progress: Double) {
                Log.e("TEST", "ul $ul   p:$progress")
                testState = 3
                if (ul > maxUls) {
                    maxUls = ul
                }
                if (progress == 0.0) {
                    val img = resources.getDrawable(R.drawable.ic_test_up, null);

                    img.setBounds(
                        0, 0, img.minimumWidth, img.minimumHeight
                    );

                    plateStateTv?.post {
                        leftIcon?.setImageResource(R.drawable.ic_upgrade)
                        rightIcon?.setImageResource(R.drawable.ic_back_f)
                        plateStateTv?.text = VpnApplication.getApplication().getString(
                            R.string.testing_stage_ul
                        )
                        plateStateTv?.setCompoundDrawables(img, null, null, null)
                    }
                    waitUpload?.post {
                        waitUpload?.visibility = View.VISIBLE
                        textUpload?.visibility = View.INVISIBLE
                        waitUpload?.drawable?.let { (it as AnimationDrawable).start() }
                    }

                } else {
                    waitUpload?.post {
                        waitUpload?.drawable?.let { (it as AnimationDrawable).stop() }
                        waitUpload?.visibility = View.GONE
                        textUpload?.visibility = View.VISIBLE
                    }
                }
                textUpload?.post {
                    doPointerAnim(curPointerPosition, cacuDegrees(ul))
                    val result = format(ul)
                    textUpload?.text =
                        "$result Mbps"
                    plateSpeedTv?.text = result

                }
                testProgress?.post {
                    testProgress?.setProgress(progress.toFloat())
                }
            }

            override fun onTestPointInfo(testPoint: String?, ip_isp: String?) {
            }

            override fun onClientIp(clientIp: String?) {
            }

            // Clearing errorNeedToEnd disarms the failure fallback. A run that did not reach the
            // upload stage and was not aborted counts as a failed server, so the next one is
            // tried. A run that reached upload, or was aborted, shows its results.
            override fun onEnd() {
                Log.e("TEST", "end")
                errorNeedToEnd = false

                if (testState != 3 && !isAbort) {
                    Log.e("TEST", "end$currentServerIndex")
                    currentServerIndex++
                    selectTestServerAndStart(currentServerIndex)
                    return
                }

                handleTestResult()
            }

        })
    }

    /**
     * Resets the stage, timer and peaks for each attempt. An empty list only shows a toast. An
     * index past the end, for example 3 with three servers, means every server has been tried: a
     * toast is shown and the screen resets after 1 s.
     */
    private fun selectTestServerAndStart(index: Int) {
        testState = 0
        startTime = System.currentTimeMillis()
        maxUls = 0.0
        maxDls = 0.0
        val servers = mSpeedTest?.getTestPoints()

        Log.e("TEST", "selectTestServerAndStart : $servers")
        if (servers.isNullOrEmpty()) {
            ToastUtils.showShort(
                VpnApplication.getApplication(),
                VpnApplication.getApplication().getString(R.string.tip_speedtest_error_servers_empty_t)
            )
            return
        } else if (servers.size <= index) {
            delayRun(1000) {
                doResetAnim()
            }

            ToastUtils.showShort(
                VpnApplication.getApplication(),
                VpnApplication.getApplication().getString(R.string.testing_nore_nearby_nodes)
            )
            return
        }

        val server = servers[index]
        startSpeedTest(server)
    }

    /**
     * Maps a speed in Mbps to a gauge angle with one linear segment per scale band and recolors
     * the labels up to that band. For example 0 gives -135, 0.5 gives -75, 1 gives -45, 2 gives
     * -15 and 20 gives 75. 100 matches the 50–100 branch first and gives 135, and anything above
     * 100 up to 9999 is pinned at 135. A value that matches no branch returns 0.
     */
    private fun cacuDegrees(result: Double): Float {
        var degrees: Float
        if (result >= 0 && result <= 0.5) {
            degrees = (result * 120 - 135).toFloat()
            // Between 0.25 and 0.5 the first label lights up; below 0.25 all labels stay dark.
            if (result >= 0.25) {
                updateUnitTextColor(0)
            } else {
                updateUnitTextColor(-1)
            }
        } else if (result >= 0.51f && result <= 1) {
            updateUnitTextColor(1)
            degrees = (result * 30 - 75).toFloat()
        } else if (result >= 1.01f && result <= 2) {
            updateUnitTextColor(2)
            degrees = (result * 15 - 45).toFloat()
        } else if (result >= 2.01f && result <= 4) {
            updateUnitTextColor(3)
            degrees = (result * 7.5f - 15).toFloat()
        } else if (result >= 4.01f && result <= 8) {
            updateUnitTextColor(4)
            degrees = (result * 4 + 15).toFloat()
        } else if (result >= 8.01f && result <= 20) {
            updateUnitTextColor(5)
            degrees = (result * 1.5f + 45).toFloat()
        } else if (result >= 20.01f && result <= 50) {
            updateUnitTextColor(6)
            degrees = (result * 0.6f + 75).toFloat()
        } else if (result >= 50.01f && result <= 100) {
            updateUnitTextColor(7)
            degrees = (result * 0.3f + 105).toFloat()
        } else if (result >= 100 && result <= 9999) {
            updateUnitTextColor(8)
            degrees = 135f
        } else {
            degrees = 0f
        }
        return degrees
    }

    /**
     * Labels at list positions up to index are light and the rest dark: -1 darkens all, and any
     * index of 6 or more lights all seven.
     */
    private fun updateUnitTextColor(index: Int) {
        unit_20M_Tv?.post {
            unitTextList.forEachIndexed { index1, textView ->
                if (index1 > index) {
                    textView.setTextColor(darkColor)
                } else {
                    textView.setTextColor(lightColor)
                }
            }
        }
    }


    /**
     * Hiding is immediate. Showing staggers the labels 70 ms apart: the seven listed labels appear
     * at 70–490 ms, the 50M label at 560 ms and the 100M label at 630 ms, while the pointer
     * appears at 70 ms.
     */
    private fun hidePointerAndUnitText(hide: Boolean) {
        if (hide) {
            pointerIv?.post {
                unit_0K_Tv?.visibility = View.GONE
                unit_50M_Tv?.visibility = View.GONE
                unit_100M_Tv?.visibility = View.GONE
                unitTextList.forEach {
                    it?.visibility = View.GONE
                }
                pointerIv?.alpha = 0f
            }
        } else {
            pointerIv?.post {
                unit_0K_Tv?.visibility = View.VISIBLE
                unitTextList.forEachIndexed { index, textView ->
                    textView.postDelayed({
                        textView.visibility = View.VISIBLE
                    }, (70 * (index + 1)).toLong())
                }
                pointerIv?.postDelayed({
                    pointerIv?.alpha = 1f
                }, (70 * (1)).toLong())
                unit_50M_Tv?.postDelayed({
                    unit_50M_Tv?.visibility = View.VISIBLE
                }, (70 * (unitTextList.size + 1)).toLong())
                unit_100M_Tv?.postDelayed({
                    unit_100M_Tv?.visibility = View.VISIBLE
                }, (70 * (unitTextList.size + 2)).toLong())
            }
        }
    }


    /**
     * Rotates the pointer and its glow with two matching animations that pivot at the horizontal
     * center and bottom edge. Only the pointer's animation tracks isInPointerAnim, and fillAfter
     * keeps the end angle. Passing all=true ignores a running rotation and an invisible fragment,
     * which lets the reset always return to -135.
     */
    private fun doPointerAnim(start: Float, end: Float, all: Boolean = false) {
        if (isInPointerAnim && !all) return
        val rotateAnimation1 = RotateAnimation(
            start,
            end,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 1.0f
        )
        rotateAnimation1.run {
            duration = 100L
            fillAfter = true
        }

        val rotateAnimation2 = RotateAnimation(
            start,
            end,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 1.0f
        ).apply {
            duration = 100L
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                    isInPointerAnim = true
                }

                override fun onAnimationEnd(p0: Animation?) {
                    isInPointerAnim = false

                }

                override fun onAnimationRepeat(p0: Animation?) {

                }

            })

        }


        // The glow is shown only when the pointer ends at -100 degrees or above, so it stays
        // hidden near the zero mark.
        if (end >= -100) {
            pointerLightIv?.alpha = 1f
        } else {
            pointerLightIv?.alpha = 0f
        }
        if (isVisible || all) {
            // curPointerPosition changes only when the rotation actually starts, so the next
            // animation begins from where the pointer is drawn.
            curPointerPosition = end
            pointerIv?.startAnimation(rotateAnimation2)
            pointerLightIv?.startAnimation(rotateAnimation1)

        }
    }

    /**
     * Shows fake loading progress from 0 to 95 over 1 s. It cancels itself once canStartTest turns
     * true, and the server selection callback then sets the bar to 100.
     */
    private fun doLoadAnim() {
        loadingBar?.visibility = View.VISIBLE
        loadingText?.visibility = View.VISIBLE
        loadingText?.text =
            VpnApplication.getApplication().getString(R.string.loading_test)
        ValueAnimator.ofInt(0, 95).apply {
            duration = 1000L
            addUpdateListener {
                val value = it.animatedValue as Int
                if (!canStartTest) {
                    loadingBar?.progress = value
                } else {
                    cancel()
                }
            }


        }.start()
    }

    private fun doResetAnim() {

        // The flags are cleared before the detach check, so even a detached fragment no longer
        // counts as testing.
        isTesting = false
        isAbort = false

        if (isDetached) return
        (try { requireActivity() } catch (e: Exception) {
            null
        } as? NetworkTestActivity)?.apply {
            setTestState(false)
        }
        testState = 0
        currentServerIndex = 0
        animator?.cancel()
        // A null jittersTv means the view is gone, and the whole view reset is skipped.
        if (jittersTv != null) {
            updateUnitTextColor(-1)
            jittersTv.setTextColor(
                VpnApplication.getApplication().resources.getColor(
                    R.color.default_speed_test_text_accent_f
                )
            )
            pingTv.setTextColor(
                VpnApplication.getApplication().resources.getColor(
                    R.color.default_speed_test_text_accent_f
                )
            )
            leftIcon.setImageResource(R.drawable.ic_back_f)
            rightIcon.setImageResource(R.drawable.ic_upgrade)
            testProgress.setProgress(0f)
            // Forced so the pointer returns to -135 even when another rotation is running or the
            // fragment is not visible.
            doPointerAnim(curPointerPosition, -135f, true)
            plateSpeedTv.text = "0"
            textDownload.text = "0Mpbs"
            textUpload.text = "0Mpbs"
            textDownload.visibility = View.VISIBLE
            textUpload.visibility = View.VISIBLE
            waitDownload.visibility = View.GONE
            waitUpload.visibility = View.GONE
            hidePointerAndUnitText(true)
        }
        // Over 1 s the button fades in while testLayout fades out at 1.5 times that rate, so it is
        // invisible after about 0.67 s; it is then marked GONE when the animation ends.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                buttonLayout?.alpha = value
                testLayout?.alpha = 1f - value * 1.5f
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) {
                    buttonLayout?.visibility = View.VISIBLE
                    testLayout?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    testLayout?.visibility = View.GONE
                }
            })

            start()
            animator = this
        }


    }


    companion object {
        /**
         * Joins the asset's lines with no separators, which keeps JSON intact. A missing asset
         * throws IOException from open, while errors during reading return null.
         */
        @Throws(IOException::class)
        fun readAsset(name: String): String? {
            val resultBuilder = StringBuilder()
            val assetManager = VpnApplication.getApplication().resources.assets
            val inputStream = assetManager.open(name)
            val br = BufferedReader(
                InputStreamReader(inputStream)
            )
            var line: String?
            try {
                while ((br.readLine().also { line = it }) != null) {
                    resultBuilder.append(line)
                }
            } catch (e: Exception) {
                return null
            }
            return resultBuilder.toString()
        }

        /** The cached text [name] from the app's files dir, null when there is none (InitHelper: "serverConfig"). */
        fun readCache(name: String): String? {
            return try {
                val file = File(VpnApplication.getApplication().filesDir, name)
                if (file.isFile) file.readText() else null
            } catch (e: Exception) {
                null
            }
        }
    }


}
