/*
 * Welcome screen for new users. An auto-connect checkbox starts checked, the privacy text opens
 * the policy screen, and the enter button clears the new-user flag and passes the checkbox state
 * to turnToMain. turnToMain waits for, or gives up on, an unfinished VPN core initialization. It
 * then applies the package gate, opens MainActivity with action "connect" when auto-connect is
 * checked, and finishes this screen. The back and leave events fire only while
 * AppPref.needShowNewUserGuide is still true, so they stop once enter has been pressed.
 */
package com.lorririx.logic.main

import android.content.Intent
import android.text.Html
import com.free.vpn.library.base.BaseActivity
import com.lorririx.logic.R
import com.app.base.util.pkg.PackageUtils2
import app.core.base.common.utils.ContextHolder
import app.core.logic.InitHelper
import vpn.core.app.feature.tracking.PageTracker
import ikil.ikiq.ikij.ikim.ikik.EventLogger
import vpn.app.notification.helper.AppPref
import kotlinx.android.synthetic.main.activity_splash_new_user.*

class SplashNewUserActivity: BaseActivity(R.layout.activity_splash_new_user) {
    override fun initViews() {
        initNewUserView()
        // The show event is logged through ShowWelcomeEvent, scheduled with postDelayed and a
        // delay of 1000, not at creation.
        postDelayed(1000, ShowWelcomeEvent)
    }

    private fun initNewUserView() {
        selectedIv.isSelected = true
        // fromHtml renders the markup in the string resource; the whole text view, not a link
        // span, is the click target below.
        privatePolicyTv.text = Html.fromHtml(getString(R.string.private_policy_and))
        selectedLayout.setOnClickListener {
            selectedIv.isSelected = selectedIv.isSelected.not()
            enterTv.text = getString(R.string.finish)
        }
        privatePolicyTv.setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
            PageTracker.INSTANCE.trackPageAction("privacy_policy_click", "about_us")
        }
        enterTv.setOnClickListener {
            // Cleared before navigating, so the onDestroy that follows finish does not log a leave
            // event for this exit.
            AppPref.needShowNewUserGuide = false
            turnToMain(selectedIv.isSelected)
            // The status is read after turnToMain, so it reflects the checkbox at click time; a
            // checked box gives auto.
            EventLogger.instance.logEvent("auto_connect",
                "act" to "wel_page_enter_click",
                "status" to "${if (selectedIv.isSelected) "auto" else "not_auto"}"
            )

        }

    }

    private fun turnToMain(connect: Boolean = false){
        // 0: the VPN core is still initializing
        if(InitHelper.initState == 0){
            ContextHolder.ContextExtensions.showToast(this, "Vpn Initializing... ")
            EventLogger.instance.logEvent("vpn_init_process",
                "state" to "initializing")
            // On success turnToMain runs again, so the error and package checks repeat with the
            // same connect flag; on failure the screen closes instead.
            InitHelper.registerInitCallback {
                if (it) {
                    EventLogger.instance.logEvent("vpn_init_process",
                        "state" to "success")
                    turnToMain(connect = connect)
                } else {
                    EventLogger.instance.logEvent("vpn_init_process",
                        "state" to "fail")
                    ContextHolder.ContextExtensions.showToast(this, "Vpn init error, please reopen the app and try again")
                    finish()
                }
            }
            return
        }
        // -1: the VPN core failed to initialize
        if(InitHelper.initState == -1){
            EventLogger.instance.logEvent("vpn_init_process",
                "state" to "init_error")
            ContextHolder.ContextExtensions.showToast(this, "Vpn init error, please reopen the app and try again")
            finish()
            return
        }
        // 校验当前包名是否可用
        if(packageName == "com.valtavo.test"){
            // For that package name, MainActivity opens only if the other package is installed
            // with a version code above 100; otherwise a toast shows, and the screen still
            // finishes below.
            if(PackageUtils2.isInstalled(this,"com.flatin.vpnenter") && PackageUtils2.getVersionCode(this,"com.flatin.vpnenter") > 100){
                val intent = Intent(this, MainActivity::class.java)
                if(connect){
                    intent.action = "connect"
                }
                startActivity(intent)
            }else{
                ContextHolder.ContextExtensions.showToast(this, "Sorry, you do not have permission to use this app")
            }
        }else{
            val intent = Intent(this, MainActivity::class.java)
            if(connect){
                intent.action = "connect"
            }
            startActivity(intent)
        }

        // Reached on every path past the init checks, including the one where permission was
        // refused.
        finish()
    }

    override fun onBackPressed() {
        if(AppPref.needShowNewUserGuide){
            EventLogger.instance.logEvent("auto_connect",
                "act" to "wel_page_back")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(AppPref.needShowNewUserGuide){
            EventLogger.instance.logEvent("auto_connect",
                "act" to "wel_page_home")
        }
    }

    // Any Exception thrown while logging is caught and dropped.
    private object ShowWelcomeEvent: () -> Unit{
        override fun invoke() {
            try {
                EventLogger.instance.logEvent("auto_connect",
                    "act" to "wel_page_show")
            } catch (e: Exception) {
            }
        }
    }
}
