/*
 * Runs a four-step network diagnosis on one screen: a device connectivity check, a ping of the
 * current VPN server, and plain HTTP requests to two public hosts, with a spinner per step and
 * then a pass or error icon. A tap on the button layout fades it out, then startTest walks
 * testList in order inside lifecycleScope, giving each step 20 seconds, and onTestResult shows the
 * outcome, reports the tags of failed steps to Analytics and sets up the result button. The
 * connectivity step must run before the server step, because serverCheck reads
 * checkNetworkSuccess, which connectCheck sets. When the host is a NetworkTestActivity, it is told
 * through setTestState when a run starts and stops.
 */
package com.lorririx.logic.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.lorririx.logic.R
import com.lorririx.logic.VpnApplication
import com.lorririx.logic.main.model.ConnectModel
import app.core.logic.manager.AdHelper
import vpn.app.notification.helper.ConnectivityChecker
import vpn.core.app.feature.tracking.PageTracker.INSTANCE as Analytics
import vpn.core.app.feature.tracking.SpeedTestTracker.INSTANCE as PageTracker
import com.lorririx.logic.utils.Loggable
import lib.ui.kit.base.ext.onClick
import lib.ui.kit.base.ext.postDelayed
import vpn.sdk.exposed.api.VpnManager as ServerPinger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.concurrent.thread
import java.net.HttpURLConnection
import java.net.URL

class NetworkTestFragment : Fragment(), Loggable {
    val connectModel = ConnectModel.getInstance()
    /**
     * Filled by initData in run order; each entry pairs one step's views with its check, and
     * startTest, doResetAnim and onTestResult all iterate it.
     */
    val testList = mutableListOf<TestItem>()
    /**
     * Holds whichever start or reset ValueAnimator was started last, so the next one can cancel it
     * and onDestroy can stop it.
     */
    var animator: Animator? = null
    /**
     * Set by serverCheck after each run; checkHost passes it to log when a connection cannot be
     * opened.
     */
    var testServerSuccess = false
    /**
     * Set by connectCheck; serverCheck requires it to be true, so a failed connectivity step also
     * fails the server step.
     */
    var checkNetworkSuccess = false

    override val TAG: String
        get() = "NetworkTestFragment"

    /**
     * One diagnostic step: tag names it in the analytics error list, the views show its progress
     * and result, and testBlock returns whether it passed.
     */
    class TestItem(
        val tag: String,
        val layout: View,
        val progressBar: ProgressBar,
        val image: ImageView,
        val text: TextView,
        val testBlock: suspend () -> Boolean
    ) {
        /**
         * Written by startTest after each run and read by onTestResult to collect the tags of
         * failed steps.
         */
        var passed = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        PageTracker.track("st_tab_show", "network_test")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData looks up child views through requireView, so it can only run once the view has
        // been inflated.
        initData()
        requireView().findViewById<LinearLayout>(R.id.buttonLayout)
            .setOnClickListener(onClick {
                doStartAnim()

                PageTracker.track("st_tab_button_click", "network_test")
            })
    }

    override fun onDestroy() {
        super.onDestroy()

        // Listeners are removed before cancel because cancelling a ValueAnimator still calls
        // onAnimationEnd, which would touch the view or schedule startTest after destruction.
        animator?.removeAllListeners()
        animator?.cancel()
        stopTestAnim()
    }

    /**
     * Returns from the result screen to the start button over one second. The button's alpha goes
     * from 0 to 1, while the test layout's alpha is 1 - 1.5 × value and reaches 0 at value 2/3,
     * about 667 ms in. At the end the result views and every step row are hidden.
     */
    private fun doResetAnim() {
        if (requireActivity() is NetworkTestActivity) {
            (requireActivity() as NetworkTestActivity).setTestState(false)
        }
        // Cancelling the previous animator still runs its end listener, since its listeners stay
        // attached.
        animator?.cancel()
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = 1000
        anim.interpolator = LinearInterpolator()
        anim.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            requireView().findViewById<LinearLayout>(R.id.buttonLayout).alpha = value
            requireView().findViewById<LinearLayout>(R.id.testLayout).alpha = 1 - (value * 1.5f)
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                requireView().findViewById<LinearLayout>(R.id.buttonLayout)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.testLayout)?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<LinearLayout>(R.id.testLayout)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.btnResult)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.textCheck)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layoutSuccess)?.visibility = View.GONE

                lifecycleScope.launch {
                    for (item in testList) {
                        item.layout.visibility = View.GONE
                        item.progressBar.visibility = View.GONE
                        item.image.visibility = View.GONE
                    }
                }
            }
        })
        anim.start()
        animator = anim
    }

    /**
     * Fades the start button out over 300 ms with the test layout shown at full alpha, then waits
     * another 300 ms, so the checks begin about 600 ms after the tap.
     */
    private fun doStartAnim() {
        if (requireActivity() is NetworkTestActivity) {
            (requireActivity() as NetworkTestActivity).setTestState(true)
        }
        animator?.cancel()
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = 300
        anim.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            requireView().findViewById<LinearLayout>(R.id.buttonLayout).alpha = 1 - value
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                requireView().findViewById<LinearLayout>(R.id.buttonLayout)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.testLayout)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.testLayout)?.alpha = 1f
            }

            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<LinearLayout>(R.id.buttonLayout)?.visibility = View.GONE

                postDelayed(300) {
                    // The delayed block can fire after the user has left, and this check keeps a
                    // run from starting on a closing activity.
                    if (requireActivity().isFinishing || requireActivity().isDestroyed) {
                        return@postDelayed
                    }
                    startTest()
                }
            }
        })
        anim.start()
        animator = anim
    }

    /**
     * Runs the steps one after another on the main thread, so each row's views can be updated
     * directly; the checks themselves switch to IO or a separate thread. Every step runs even
     * after an earlier failure.
     */
    private fun startTest() {
        lifecycleScope.launch {
            var success = true

            startTestAnim()

            for (item in testList) {
                item.layout.visibility = View.VISIBLE
                item.progressBar.visibility = View.VISIBLE
                item.image.visibility = View.GONE

                item.text.setTextColor(VpnApplication.getInstance().resources.getColor(R.color.nw_test_loading))

                // A step still running after 20 seconds is cancelled, and the null that
                // withTimeoutOrNull then returns counts as a failure.
                val result = withTimeoutOrNull(20_000L) {
                    item.testBlock()
                } ?: false

                item.text.setTextColor(VpnApplication.getInstance().resources.getColor(R.color.nw_test_load))

                item.progressBar.visibility = View.GONE
                item.image.visibility = View.VISIBLE
                if (result) {
                    item.image.setImageResource(R.drawable.ic_round_check_circle_24)
                } else {
                    item.image.setImageResource(R.drawable.ic_round_error_24)
                }

                item.passed = result
                // Overall success needs every step to pass: if only the second step fails, success
                // ends false and onTestResult reports "server;".
                success = success && result
            }

            onTestResult(success)

            stopTestAnim()
        }
    }

    /**
     * Shows the outcome of a run: it loads an ad, swaps the checking text for the result button,
     * shows the success or fail panel and sends the failed tags to Analytics.
     */
    private fun onTestResult(success: Boolean) {
        AdHelper.load("test_int")

        // The interstitial is loaded either way but shown only while the VPN state is connected.
        if (ConnectModel.getInstance().state.isConnected) {
            AdHelper.showInterstitial("test_int")
        }

        requireView().findViewById<TextView>(R.id.btnResult).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.textCheck).visibility = View.GONE

        if (requireActivity() is NetworkTestActivity) {
            (requireActivity() as NetworkTestActivity).setTestState(false)
        }

        if (success) {
            requireView().findViewById<LinearLayout>(R.id.layoutSuccess).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btnResult).text = VpnApplication.getInstance().getString(R.string.got_it)
            // On success the button leads back to the start screen through doResetAnim.
            requireView().findViewById<TextView>(R.id.btnResult).setOnClickListener {
                doResetAnim()
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.layoutFail).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btnResult).text = VpnApplication.getInstance().getString(R.string.server_page_network_test_fail_to)
            // On failure the button closes this activity and opens MainActivity with the action
            // "connect".
            requireView().findViewById<TextView>(R.id.btnResult).setOnClickListener {
                requireActivity().finish()

                val intent = Intent(requireContext(), MainActivity::class.java)
                intent.action = "connect"
                startActivity(intent)
            }
        }

        // Builds a list of failed tags, each followed by a semicolon. If the server and google
        // steps fail, error is "server;google;", and it is empty when all steps pass.
        val sb = StringBuilder()
        for (item in testList) {
            if (!item.passed) {
                sb.append("${item.tag};")
            }
        }

        val error = sb.toString()
        Analytics.result("connection_check_result", "connection_check", "result" to if (success) "success" else "failed", "check_error" to error)
    }

    private fun startTestAnim() {
        // Spins imageCheckAnim about its centre: 3600 degrees, which is ten turns, every 6.5
        // seconds, about 554 degrees per second, repeating until stopTestAnim clears it. Because
        // 3600 is a whole number of turns, each restart carries on without a jump.
        val anim = RotateAnimation(0f, 3600f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 6500
        anim.repeatCount = Animation.INFINITE
        anim.repeatMode = Animation.RESTART
        anim.interpolator = LinearInterpolator()
        requireView().findViewById<ImageView>(R.id.imageCheckAnim).startAnimation(anim)
    }

    private fun stopTestAnim() {
        // Uses view? rather than requireView because onDestroy also calls this, and by then the
        // fragment's view is already destroyed.
        view?.findViewById<ImageView>(R.id.imageCheckAnim)?.clearAnimation()
    }

    /**
     * Builds testList in run order and binds each step to its row, spinner, result icon and label.
     * The first two steps use method references, and the two host steps use lambdas that call
     * checkHost.
     */
    fun initData() {
        Analytics.event("connection_check")

        testList.add(
            TestItem(
                "connect",
                requireView().findViewById(R.id.layoutConnectAssess),
                requireView().findViewById(R.id.progressBar1),
                requireView().findViewById(R.id.imageResult1),
                requireView().findViewById(R.id.textResult1),
                ::connectCheck
            )
        )

        testList.add(
            TestItem(
                "server",
                requireView().findViewById(R.id.layoutConnectServer),
                requireView().findViewById(R.id.progressBar2),
                requireView().findViewById(R.id.imageResult2),
                requireView().findViewById(R.id.textResult2),
                ::serverCheck
            )
        )

        testList.add(
            TestItem(
                "google",
                requireView().findViewById(R.id.layoutGoogle),
                requireView().findViewById(R.id.progressBar3),
                requireView().findViewById(R.id.imageResult3),
                requireView().findViewById(R.id.textResult3)
            ) {
                checkHost("www.google.com")
            }
        )

        testList.add(
            TestItem(
                "facebook",
                requireView().findViewById(R.id.layoutFacebook),
                requireView().findViewById(R.id.progressBar4),
                requireView().findViewById(R.id.imageResult4),
                requireView().findViewById(R.id.textResult4)
            ) {
                checkHost("www.facebook.com")
            }
        )
    }

    /**
     * Runs ConnectivityChecker.check on the IO dispatcher; any throwable is logged and counts as a
     * failure. The result is kept in checkNetworkSuccess for serverCheck.
     */
    suspend fun connectCheck(): Boolean {
        return withContext(Dispatchers.IO) {
            var success = false
            try {
                success = ConnectivityChecker.check(requireContext())
            } catch (e: Throwable) {
                log("check network error", e)
            }
            info("check network: $success")
            checkNetworkSuccess = success
            return@withContext success
        }
    }

    /**
     * Passes only when the current server answers ping with a value above zero, the connectivity
     * step passed and the VPN is not connecting. For example, a ping of 120 still fails if
     * checkNetworkSuccess is false.
     */
    suspend fun serverCheck(): Boolean {
        return withContext(Dispatchers.IO) {
            log("check server")

            var success = false
            try {
                // With no current server the method returns false at once, skipping the result log
                // and leaving testServerSuccess unchanged.
                val server = connectModel.currentServer ?: return@withContext false
                val ping = ServerPinger.ping(server)
                info("check server: $ping")
                success = ping > 0 && checkNetworkSuccess && !connectModel.state.isConnecting
            } catch (e: Throwable) {
                log("server check error", e, false)
            }

            info("test server result: $success")
            testServerSuccess = success
            return@withContext success
        }
    }

    /**
     * Turns a blocking HTTP request into a suspend call. The coroutine waits until the
     * continuation is resumed, either here with false when no connection can be opened or from the
     * worker thread, which is handed the continuation.
     */
    suspend fun checkHost(host: String): Boolean {
        return suspendCancellableCoroutine { continuation ->
            info("check host: $host")

            val url: URL
            val connection: HttpURLConnection
            try {
                url = URL("http://${host}")
                connection = url.openConnection() as HttpURLConnection
            } catch (e: Throwable) {
                log("check host openConnection fail: $host", e, testServerSuccess)
                continuation.resume(false) {}
                return@suspendCancellableCoroutine
            }

            val disconnector = ConnectionDisconnector(connection, this, host)
            // Cancellation, such as the 20-second timeout in startTest, runs the
            // CancellationHandler, which is given this connection's disconnector.
            continuation.invokeOnCancellation(CancellationHandler(disconnector, this, host))

            // the request itself runs on a separate thread
            thread(block = HostResponseChecker(connection, disconnector, continuation, this, host))
        }
    }
}
