/*
 * Shows the privacy policy in a WebView with JavaScript, pinch zoom without on-screen controls,
 * and page fitting to the screen width. A progress bar grows with loading progress as a share of
 * the screen width and hides at 100. onDestroy destroys the WebView before the base teardown.
 */
package com.lorririx.logic.main

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.free.vpn.library.base.BaseActivity
import com.lorririx.logic.R
import sdk.core.common.android.util.ScreenUtils

class PrivacyActivity : BaseActivity(R.layout.activity_privacy) {

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Throwable) {
            log("onCreate error", e)
        }
    }

    override fun initViews() {
        val title = getString(R.string.private_policy)
        setActionBar(title)

        val wbPrivacy: WebView = findViewById<WebView>(R.id.wbPrivacy)
        val webSettings = wbPrivacy.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false

        // Setting any WebViewClient keeps link navigation inside this WebView. Both of its
        // overrides are empty.
        wbPrivacy.webViewClient = WebClient()

        // The width is read once, so the bar scales to the width at setup time.
        val screenWidth = ScreenUtils.getWidth(this)
        wbPrivacy.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                val lyWebProgress = findViewById<LinearLayout>(R.id.lyWebProgress)
                val layoutParams = lyWebProgress.layoutParams
                // On a 1080-pixel screen at 40 percent this gives 1080*40/100 = 432 pixels.
                // Multiplying first keeps integer division from truncating the result to zero.
                layoutParams.width = screenWidth * newProgress / 100
                lyWebProgress.layoutParams = layoutParams
                if (newProgress == 100) {
                    lyWebProgress.visibility = View.GONE
                } else {
                    lyWebProgress.visibility = View.VISIBLE
                }
            }
        }

        wbPrivacy.loadUrl("http://www.vpnapp.example/privacy.html")
    }

    override fun onDestroy() {
        try {
            findViewById<WebView>(R.id.wbPrivacy).destroy()
        } catch (e: Throwable) {
            logException(e)
        }
        super.onDestroy()
    }

    private class WebClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        }
    }
}
