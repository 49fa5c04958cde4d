/*
 * Shows a web page taken from intent extras, with a small draggable control bar (home and close)
 * floating over the WebView. start builds the intent from the application context. onCreate reads
 * the extras and sets up the control bar and then the WebView, but only when a URL is present. The
 * touch listener on the bar's views shares downX, downY and canMoveCtrl to tell drags from clicks,
 * while alphaJob fades the bar after a pause. onResume and onPause add up visible time in
 * totalTime, which onDestroy logs before asking AdHelper to load and maybe show an interstitial.
 */
package com.lorririx.logic.main

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.core.logic.manager.AdHelper
import ikil.ikiq.ikij.ikim.ikik.EventLogger
import sdk.core.common.android.util.ScreenUtils
import vpn.app.notification.helper.CrashLogger as ErrorLogger
import com.free.vpn.library.base.BaseActivity
import com.lorririx.logic.R
import com.lorririx.logic.VpnApplication
import com.lorririx.logic.main.model.ConnectModel
import kotlinx.android.synthetic.main.activity_webview.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.AutoSizeUtils
import kotlin.math.abs

class WebviewActivity : BaseActivity(R.layout.activity_webview) {
    companion object {
        const val KEY_URL = "web_url"
        const val KEY_FULLSCREEN = "web_fullscreen"

        /**
         * NEW_TASK is needed because the activity is started from the application context, not
         * from another activity.
         */
        fun start(url: String, fullScreen: Boolean) {
            val intent = Intent(VpnApplication.instance, WebviewActivity::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_FULLSCREEN, fullScreen)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            VpnApplication.instance.startActivity(intent)
        }
    }

    /**
     * Reached only once mUrl is non-null. Home reloads that first URL rather than going back, and
     * the bar starts at the left edge, 16dp down.
     */
    private fun initCtrlView() {
        makeCtrlAlpha()
        layoutCtrlPosition(0, AutoSizeUtils.dp2px(VpnApplication.instance, 16f))
        webCtrl.setOnTouchListener(touchListener)
        webHome.setOnTouchListener(touchListener)
        webHome.setOnClickListener { webview.loadUrl(mUrl) }
        webClose.setOnTouchListener(touchListener)
        webClose.setOnClickListener { finish() }
    }

    /**
     * Runs in post so the change is applied after layout. The cast requires webCtrl to sit in a
     * FrameLayout.
     */
    private fun layoutCtrlPosition(marginLeft: Int, marginTop: Int) {
        webCtrl.post {
            val param = webCtrl.layoutParams as FrameLayout.LayoutParams
            param.marginStart = marginLeft
            param.topMargin = marginTop
            webCtrl.layoutParams = param
            webCtrl.requestLayout()
        }
    }

    private var downX = 0f
    private var downY = 0f
    private var canMoveCtrl = false

    // Drags the control bar once the finger has moved past a small threshold; otherwise the touch counts as a click
    private val touchListener by lazy {
        object : View.OnTouchListener {
            override fun onTouch(v: View, e: MotionEvent): Boolean {
                when (e.action) {
                    // Stores raw screen coordinates for the drag threshold, cancels any pending
                    // fade and makes the bar fully opaque.
                    MotionEvent.ACTION_DOWN -> {
                        downX = e.rawX
                        downY = e.rawY
                        alphaJob?.cancel()
                        webCtrl.alpha = 1f
                    }
                    // A gesture that never passed the threshold is turned into a click, which runs
                    // the click listeners set in initCtrlView. The flag is then cleared and the
                    // fade timer restarts.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (!canMoveCtrl) {
                            v.performClick()
                        }
                        canMoveCtrl = false
                        makeCtrlAlpha()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (canMoveCtrl) {
                            // The bar's start and top margins follow the finger with offsets of
                            // 100 and 70 pixels, so a finger at raw (300, 500) gives margins (200,
                            // 430).
                            layoutCtrlPosition(e.rawX.toInt() - 100, e.rawY.toInt() - 70)
                            return true
                        }
                        // The threshold is 5 pixels on either axis. The move that crosses it only
                        // enables dragging, and the bar moves from the next move event on.
                        if (abs(e.rawX - downX) > 5 || abs(e.rawY - downY) > 5) {
                            canMoveCtrl = true
                            return true
                        }
                        return true
                    }
                }
                // Every event is consumed, so clicks on these views come only from the
                // performClick call above.
                return true
            }
        }
    }
    private var alphaJob: Job? = null

    /**
     * Each call replaces alphaJob. The coroutine is bound to the activity lifecycle and dims the
     * bar to 0.4 after 1200 ms unless a new touch cancels it first.
     */
    private fun makeCtrlAlpha() {
        alphaJob = lifecycleScope.launch {
            delay(1200)
            webCtrl.alpha = 0.4f
        }
    }

    private var mUrl: String? = null
    private var mFullScreen: Boolean = true

    fun initWebView() {
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        webview.settings.databaseEnabled = true
        webview.settings.setAppCacheEnabled(true)
        webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        webview.settings.useWideViewPort = true
        webview.settings.loadWithOverviewMode = true
        webview.settings.setSupportZoom(true)
        webview.settings.builtInZoomControls = true
        webview.settings.displayZoomControls = false

        webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                lifecycleScope.launch(Dispatchers.Main) {
                    EventLogger.logEvent("deri_webview_show")
                }
            }
        }

        // Screen width in pixels, read once and used to scale the progress bar: at 40% on a
        // 1080-pixel screen the bar is 432 pixels wide.
        val max = ScreenUtils.getWidth(this)

        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                lyWebProgress.apply {
                    val lp = layoutParams
                    lp.width = max * newProgress / 100
                    layoutParams = lp
                    if (newProgress == 100) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                    }
                }
            }
        }

        webview.loadUrl(mUrl)

    }

    var lastTime = 0L
    var totalTime = 0L

    /**
     * Back steps through the WebView history first and closes the activity only when there is no
     * page to return to.
     */
    override fun onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // If super.onCreate or the immersive flags throw, the error is reported and the extras
            // are still read below.
            super.onCreate(savedInstanceState)
            window.decorView.apply {
                systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        } catch (e: Throwable) {
            ErrorLogger.instance.reportException(e)
        }
        intent.apply {
            mUrl = getStringExtra(KEY_URL)
            mFullScreen = getBooleanExtra(KEY_FULLSCREEN, true)
        }
        // With no URL, neither the control bar nor the WebView is set up.
        mUrl?.let {
            initCtrlView()
            initWebView()
        }
    }

    override fun onDestroy() {
        try {
            // The WebView is destroyed before super.onDestroy. Any failure is logged so that the
            // event and ad steps below still run.
            webview.destroy()
        } catch (e: Throwable) {
            logException(e)
        }
        super.onDestroy()
        EventLogger.logEvent("deri_webview_on_time", "status" to totalTime.toString())
        AdHelper.INSTANCE.loadInterstitialAds(listOf("home_int"))
        // The interstitial is requested every time, but shown only while ConnectModel reports a
        // connected state.
        if (ConnectModel.INSTANCE.state.isConnected) {
            AdHelper.INSTANCE.showInterstitialAd("home_int")
        }
    }

    override fun onPause() {
        super.onPause()
        // Adds the time since the last onResume, so resuming at 10000 ms and pausing at 13500 ms
        // adds 3500 ms.
        totalTime += System.currentTimeMillis() - lastTime
    }

    override fun onResume() {
        super.onResume()
        lastTime = System.currentTimeMillis()
    }
}
