package com.lorririx.logic.main

import android.content.Intent
import android.text.Html
import com.free.vpn.library.base.BaseActivity
import com.lorririx.logic.R
import base.app.lib.util.common.PackageUtils2
import base.app.lib.util.common.showToast
import base.app.vpn.VpnHelper
import base.app.vpn.ui.stats.EventLogger
import base.app.vpn.ui.stats.EventTracker
import base.app.vpn.ui.stats.VpnLogger
import base.app.vpn.auto.AutoConnectHelper
import kotlinx.android.synthetic.main.activity_splash_new_user.*

class SplashNewUserActivity: BaseActivity(R.layout.activity_splash_new_user) {
    override fun initViews() {
        initNewUserView()
        postDelayed(1000, ShowWelcomeEvent)
    }

    private fun initNewUserView() {
        selectedIv.isSelected = true
        privatePolicyTv.text = Html.fromHtml(getString(R.string.private_policy_and))
        selectedLayout.setOnClickListener {
            selectedIv.isSelected = selectedIv.isSelected.not()
            enterTv.text = getString(cm.aptoide.pt.logger.R.string.finish)
        }
        privatePolicyTv.setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
            EventLogger.instance.logEvent("privacy_policy_click", "about_us")
        }
        enterTv.setOnClickListener {
            AutoConnectHelper.AutoConnectRecord.setEnabled(false)
            turnToMain(selectedIv.isSelected)
            EventTracker.instance.logEvent("auto_connect",
                "act" to "wel_page_enter_click",
                "status" to "${if (selectedIv.isSelected) "auto" else "not_auto"}"
            )

        }

    }

    private fun turnToMain(connect: Boolean = false){
        // 0: the VPN core is still initializing
        if(VpnHelper.manager.state() == 0){
            showToast("Vpn Initializing... ")
            VpnLogger.instance.logEvent("vpn_init_process",
                "state" to "initializing")
            VpnHelper.manager.onInit {
                if (it) {
                    VpnLogger.instance.logEvent("vpn_init_process",
                        "state" to "success")
                    turnToMain(connect = connect)
                } else {
                    VpnLogger.instance.logEvent("vpn_init_process",
                        "state" to "fail")
                    showToast("Vpn init error, please reopen the app and try again")
                    finish()
                }
            }
            return
        }
        // -1: the VPN core failed to initialize
        if(VpnHelper.manager.state() == -1){
            VpnLogger.instance.logEvent("vpn_init_process",
                "state" to "init_error")
            showToast("Vpn init error, please reopen the app and try again")
            finish()
            return
        }
        // 校验当前包名是否可用
        if(packageName == "com.valtavo.test"){
            if(PackageUtils2.isInstalled(this,"com.flatin.vpnenter") && PackageUtils2.versionCode(this,"com.flatin.vpnenter") > 100){
                val intent = Intent(this, MainActivity::class.java)
                if(connect){
                    intent.action = "connect"
                }
                startActivity(intent)
            }else{
                showToast("Sorry, you do not have permission to use this app")
            }
        }else{
            val intent = Intent(this, MainActivity::class.java)
            if(connect){
                intent.action = "connect"
            }
            startActivity(intent)
        }

        finish()
    }

    override fun onBackPressed() {
        if(AutoConnectHelper.AutoConnectRecord.isEnabled()){
            EventTracker.instance.logEvent("auto_connect",
                "act" to "wel_page_back")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(AutoConnectHelper.AutoConnectRecord.isEnabled()){
            EventTracker.instance.logEvent("auto_connect",
                "act" to "wel_page_home")
        }
    }

    private object ShowWelcomeEvent: () -> Unit{
        override fun invoke() {
            try {
                EventTracker.instance.logEvent("auto_connect",
                    "act" to "wel_page_show")
            } catch (e: Exception) {
            }
        }
    }
}
