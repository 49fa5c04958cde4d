/*
 * Shows the launch screen on a cold start, or again when the app returns to the foreground with a
 * "back_to_home" extra. After a configured delay, or after a first-run consent view, it moves on
 * to the main screen. Companion state is shared across instances: setAppForeground arms
 * canLaunchSplash, onActivityResumed consumes it through launchSplash, and lastShowAdSplash
 * throttles relaunches in shouldShowSplash. Each instance picks initNewUserView or initView once
 * resumed, and both paths end in turnToMain. turnToMain waits on InitHelper while its state is 0,
 * finishes on -1, and otherwise opens MainActivity, adding the "connect" action when auto-connect
 * applies.
 */
package com.lorririx.logic.main

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.Html
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.free.vpn.library.base.BaseActivity
import com.google.android.gms.ads.AdActivity
import com.lorririx.feature.ad.admob.adapter.activity.FullAdActivity
import com.lorririx.logic.R
import com.lorririx.logic.VpnApplication
import com.lorririx.logic.main.model.ConnectModel
import app.core.logic.InitHelper
import vpn.core.app.feature.tracking.PageTracker
import ikil.ikiq.ikij.ikim.ikik.EventLogger
import app.logic.feature.config.remote.AppBaseConfig
import app.logic.feature.config.remote.AutoConnectConfig
import vpn.app.notification.helper.ConnectivityChecker
import vpn.app.notification.helper.AppPref
import app.core.logic.manager.AdHelper
import com.app.base.util.pkg.PackageUtils2
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_splash.*
import me.jessyan.autosize.utils.AutoSizeUtils

class SplashActivity : BaseActivity(R.layout.activity_splash) {

    companion object {

        @Suppress("CanEitherBeMadeStaticOrLocal")
        fun getSignatures(): String {
            val pm = VpnApplication.instance.packageManager
            val packInfo: PackageInfo = pm.getPackageInfo(VpnApplication.instance.packageName, PackageManager.GET_SIGNATURES)
            val signatures = packInfo.signatures
            val sb = StringBuilder()
            for (sig in signatures) {
                sb.append(sig.hashCode()).append("\n")
            }
            Log.e("VPN", sb.toString())
            return sb.toString()
        }

        /**
         * Set true after the first timed pass in initView completes, so later passes may finish
         * early instead of navigating.
         */
        var hasInit = false

        /**
         * Armed by setAppForeground(true) and cleared by every launchSplash call, so each
         * foreground transition yields at most one relaunch attempt unless force is passed.
         */
        var canLaunchSplash = false

        /**
         * Holds the time of the latest initViews call.
         */
        var lastShowAdSplash = 0L

        fun shouldShowSplash(activity: Activity): Boolean {
            // Never relaunches over itself, ad screens or the quality dialog.
            if (activity is SplashActivity || activity is AdActivity || activity is FullAdActivity || activity is VpnQualityDialogActivity) return false
            // The required gap is the back-to-home time plus 1000 ms. If that config is 1000 or
            // less, 2000 is used instead: config 3000 needs more than 4000 ms, and config 500
            // needs more than 3000 ms.
            return System.currentTimeMillis() - lastShowAdSplash > (if (AppBaseConfig.instance.splashPageBackToHomeTime2 > 1000) AppBaseConfig.instance.splashPageBackToHomeTime2 else 2000) + 1000
        }

        // 以 back_to_home 方式重新打开启动页
        fun launchSplash(activity: Activity, force: Boolean = false) {
            if (!canLaunchSplash && !force) return
            // Cleared before shouldShowSplash, so an attempt that is rejected still uses up the
            // flag.
            canLaunchSplash = false

            if (!shouldShowSplash(activity)) return
            val intent = Intent(VpnApplication.instance, SplashActivity::class.java)
            // initView only checks that the extra is present, not its value.
            intent.putExtra("data", "back_to_home")
            activity.startActivity(intent)
        }

        fun isSplashDisabled(activity: Activity): Boolean {
            return false
        }

        /**
         * Stays true until the first turnToMain, so only the first pass in a process can request
         * auto-connect from initView.
         */
        var coldStart = true

        fun onActivityResumed(activity: Activity) = launchSplash(activity)

        fun setAppForeground(foreground: Boolean) {
            canLaunchSplash = foreground
        }

        /**
         * Since isSplashDisabled returns false, this returns true.
         */
        fun canFinish(activity: Activity) = !isSplashDisabled(activity)

    }

    var backToHome = false

    /**
     * Also sets the progress animation length. If playAnim runs before initView reads the config,
     * the animation uses this 2000 default.
     */
    var delay: Int = 2000

    private fun initNewUserView() {
        if ("storm" in arrayOf("lightspeed", "lightspeedoppo")) {
            startActivity(Intent(this@SplashActivity, SplashNewUserActivity::class.java))
            finish()
            return
        } else {
            if ("storm" == "arrow") {
                logoLayout.setPadding(0, 0, 0, AutoSizeUtils.dp2px(VpnApplication.instance, 100f))
            } else {
                logoLayout.scaleX = 0.85f
                logoLayout.scaleY = 0.85f
                logoLayout.setPadding(0, 0, 0, AutoSizeUtils.dp2px(VpnApplication.instance, 120f))
            }
        }
        // The checkbox starts selected, so pressing enter defaults to auto-connect.
        selectedIv.isSelected = true
        privatePolicyTv.text = Html.fromHtml(getString(R.string.agree_private_policy_html_format))

        selectedLayout.setOnClickListener {
            selectedIv.isSelected = !selectedIv.isSelected
            enterTv.text = getString(R.string.enter)
        }
        privatePolicyTv.setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
            PageTracker.INSTANCE.trackPageAction("privacy_policy_click", "about_us")
        }
        enterTv.setOnClickListener {
            AppPref.needShowNewUserGuide = false
            // The checkbox state becomes the connect flag.
            turnToMain(selectedIv.isSelected)

            EventLogger.logEvent("auto_connect", "act" to "wel_page_enter_click", "status" to if (selectedIv.isSelected) "auto" else "not_auto")
        }
    }

    private fun initView() {
        AppPref.needShowNewUserGuide = false

        backToHome = intent.hasExtra("data")

        // Any throwable while reading config falls back to 2000. Values under 1000 are then raised
        // to 1000, so 300 becomes 1000.
        delay = try {
            if (backToHome) AppBaseConfig.instance.splashPageBackToHomeTime2 else AppBaseConfig.instance.splashPageTime2
        } catch (e: Throwable) {
            2000
        }
        if (delay < 1000) {
            delay = 1000
        }


        postDelayed(delay.toLong()) {
            log("finish splash")
            // On later passes, finishes without an ad or navigation when the application reports a
            // foreground count above one.
            if (hasInit && VpnApplication.instance.foregroundCount > 1) {
                log("getForegroundCount more than 1, finish")
                finish()
                return@postDelayed
            }
            showAd()
            // In back-to-home mode the screen only offers the ad and closes, uncovering whatever
            // activity lies beneath.
            if (backToHome) {
                finish()
            } else {
                // Auto-connect is requested only on the first pass and only when the config says
                // it is due now.
                turnToMain((coldStart && AutoConnectConfig.instance.shouldAutoConnectNow()))

                // An auto-connect is recorded only while the network is connected.
                if (ConnectivityChecker.isConnected(VpnApplication.instance)) {
                    AutoConnectConfig.instance.recordAutoConnect()
                }
            }

            hasInit = true
        }


    }

    /**
     * Keeps the animations from replaying on every resume.
     */
    private var hasPlayAnim = false
    private fun playAnim() {
        hasPlayAnim = true
        logoSVGA.startAnimation()
        // The name animation starts 800 ms after the logo animation.
        postDelayed(800) {
            nameSVGA.startAnimation()
        }
        // Fills the bar from 0 to 100 over the same delay the timer in initView waits.
        val valueAnim = ValueAnimator.ofInt(0, 100)
        valueAnim.duration = delay.toLong()
        valueAnim.addUpdateListener {
            progressBar.progress = it.animatedValue as Int
        }
        valueAnim.start()
    }

    private fun showAd() {
        PageTracker.INSTANCE.trackPageAction("back_app_trigger", "")
        // The interstitial is loaded each time. It is shown only when InitHelper state is 1 and
        // the VPN is connected.
        AdHelper.INSTANCE.loadInterstitialAds(listOf("back_int"))
        if (InitHelper.initState == 1 && ConnectModel.INSTANCE.state.isConnected) {
            AdHelper.INSTANCE.showInterstitialAd("back_int")
        }
    }



    private fun turnToMain(connect: Boolean = false) {
        // Cleared first so that later passes never request auto-connect.
        coldStart = false

        if (InitHelper.initState == 0) {
            progressTips.text = getString(R.string.vpn_initializing)
            EventLogger.logEvent("vpn_init_process", "state" to "initializing")
            // On success this re-enters turnToMain with the same connect flag, passing the state
            // checks again. On failure it shows a toast and finishes.
            InitHelper.registerInitCallback {
                if (it) {
                    EventLogger.logEvent("vpn_init_process", "state" to "success")
                    turnToMain(connect)
                } else {
                    EventLogger.logEvent("vpn_init_process", "state" to "fail")
                    Toast.makeText(this, getString(R.string.no_optimal_server_or_subscribe), Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
            return
        } else if (InitHelper.initState == -1) {
            EventLogger.logEvent("vpn_init_process", "state" to "init_error")
            Toast.makeText(this, getString(R.string.no_optimal_server_or_subscribe), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // 打印签名 hash
        getSignatures()

        // For this package name, MainActivity opens only when the named package is installed with
        // a version code above 100. Otherwise a toast appears, and the splash finishes either way.
        if (packageName == "com.valtavo.test") {
            if (PackageUtils2.isInstalled(this, "com.flatin.vpnenter")
                    && PackageUtils2.getVersionCode(this, "com.flatin.vpnenter") > 100) {
                val intent = Intent(this, MainActivity::class.java)
                if (connect) {
                    intent.action = "connect"
                }
                startActivity(intent)
            } else {
                Toast.makeText(this, getString(R.string.unsupported_country_or_region), Toast.LENGTH_SHORT).show()
            }
        } else {
            val intent = Intent(this, MainActivity::class.java)
            if (connect) {
                intent.action = "connect"
            }
            startActivity(intent)
        }
        finish()
    }

    override fun initViews() {
        // Recorded before any branch, so the throttle in shouldShowSplash counts from when this
        // screen appeared.
        lastShowAdSplash = System.currentTimeMillis()
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The block waits until the activity is resumed.
        lifecycleScope.launchWhenResumed {
            AutoConnectConfig.instance.setAutoConnectAvailable(true)
            // The consent view is shown only while the guide flag is set and auto-connect is not
            // due. Otherwise the timed path runs.
            if (AppPref.needShowNewUserGuide && !AutoConnectConfig.instance.shouldAutoConnectNow()) {
                newUserLayout.visibility = View.VISIBLE

                initNewUserView()

                postDelayed(1000L) {
                    try {
                        EventLogger.logEvent("auto_connect", "act" to "wel_page_show")
                    } catch (e: Exception) {
                    }
                }

                return@launchWhenResumed
            } else {
                newUserLayout.visibility = View.GONE
            }
            initView()
        }
    }

    override fun onBackPressed() {
        // Back is ignored in back-to-home mode, so the screen waits for its timer.
        if (!backToHome) {
            super.onBackPressed()
        }
        if (AppPref.needShowNewUserGuide) {
            EventLogger.logEvent("auto_connect", "act" to "wel_page_back")
        }
    }

    override fun onDestroy() {
        logoSVGA.stopAnimation()
        nameSVGA.stopAnimation()
        super.onDestroy()
        // The guide flag is still set only if the user left without pressing enter, since both
        // enter and initView clear it.
        if (AppPref.needShowNewUserGuide) {
            EventLogger.logEvent("auto_connect", "act" to "wel_page_home")
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            PageTracker.INSTANCE.trackPageView("flash")
        } catch (e: Throwable) {

        }
        // The 400 ms wait applies only until the first playAnim call sets hasPlayAnim.
        if (!hasPlayAnim) {
            postDelayed(400) {
                playAnim()
            }
        }
    }

}
