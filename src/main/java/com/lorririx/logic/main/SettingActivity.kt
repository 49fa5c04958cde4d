package com.lorririx.logic.main

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.free.vpn.library.base.BaseActivity
import com.lorririx.logic.R
import com.lorririx.logic.main.model.ConnectModel
import app.core.logic.manager.AdHelper
import app.platform.vpn.provider.DefaultUpdateDialogImpl
import app.common.feature.analytics.tracker.AnalyticsTracker
import app.common.ui.util.toast.ToastHelper
import app.common.platform.update.updater.canCheckUpdate
import app.common.platform.update.updater.startUpdate
import app.common.platform.update.updater.updateBuilder
import vpn.app.notification.helper.AppPref

class SettingActivity : BaseActivity(2131427366) {
    override fun initViews() {
        setActionBar(2131558625)
        findViewById<FrameLayout>(R.id.btnProxy)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AppProxyActivity.start(this@SettingActivity, "settings")
                    AnalyticsTracker.logEvent("filter_click", "settings")
                }
            })

        findViewById<ImageView>(R.id.imageNotificationSwitch).apply {
            isSelected = AppPref.notificationSwitch
        }.setOnClickListener(NotificationSwitchListener)

        findViewById<ImageView>(R.id.imageNetworkAlertSwitch).apply {
            isSelected = AppPref.networkAlertSwitch
        }.setOnClickListener(NetworkAlertSwitchListener)

        findViewById<FrameLayout>(R.id.btnFeedback).setOnClickListener(FeedbackClickListener)

        findViewById<FrameLayout>(R.id.btnCheckForUpdate)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (canCheckUpdate(this@SettingActivity)) {
                        val builder = updateBuilder()
                        val updateDialog = DefaultUpdateDialogImpl()
                        updateDialog.source = "settings"
                        builder.dialog(updateDialog)
                        builder.updater.check()
                        startUpdate(this@SettingActivity)
                    } else {
                        ToastHelper.showToast(this@SettingActivity, getString(2131558681))
                    }
                }
            })

        findViewById<FrameLayout>(R.id.btnAboutUs)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    startActivity(Intent(this@SettingActivity, AboutActivity::class.java))
                    AnalyticsTracker.logEvent("about_us_click", "settings")
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        AdHelper.showInterstitialAd("home_int")
        // Only reload the home interstitial while the VPN is connected
        if (ConnectModel.getInstance().state.isConnected) {
            AdHelper.preloadAd("home_int")
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logEvent("settings_page")
    }
}
