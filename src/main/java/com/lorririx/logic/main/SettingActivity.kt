/*
 * Builds the settings screen: initViews loads saved switch states into their views and wires each
 * row to a listener that opens another screen, flips a preference or checks for an update, mostly
 * tracking the tap. Resume records a page view, and destroying the screen shows the home
 * interstitial ad.
 */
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
import android.widget.Toast
import app.core.feature.update.updater.Updater
import vpn.core.app.feature.tracking.PageTracker
import vpn.app.notification.helper.AppPref

class SettingActivity : BaseActivity(2131427366) {
    override fun initViews() {
        setActionBar(2131558625)
        findViewById<FrameLayout>(R.id.btnProxy)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AppProxyActivity.start(this@SettingActivity, "settings")
                    PageTracker.INSTANCE.trackPageAction("filter_click", "settings")
                }
            })

        // The selected state comes from the saved preference before the shared listener is
        // attached, so the first tap flips the stored value rather than a default.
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
                    // When an update is due, a dialog tagged with the settings source is set on a
                    // fresh builder and registered before the dialog is shown; otherwise only a
                    // short toast from a string resource appears.
                    if (Updater.shouldUpdate(this@SettingActivity)) {
                        val builder = Updater.builder()
                        val updateDialog = DefaultUpdateDialogImpl()
                        updateDialog.eventSource = "settings"
                        builder.dialog(updateDialog)
                        builder.build().register()
                        Updater.showUpdateDialog(this@SettingActivity)
                    } else {
                        Toast.makeText(this@SettingActivity, getString(2131558681), Toast.LENGTH_SHORT).show()
                    }
                }
            })

        findViewById<FrameLayout>(R.id.btnAboutUs)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    startActivity(Intent(this@SettingActivity, AboutActivity::class.java))
                    PageTracker.INSTANCE.trackPageAction("about_us_click", "settings")
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The home interstitial is shown on every destroy, whatever the connection state; the
        // check below only gates the reload.
        AdHelper.INSTANCE.showInterstitialAd("home_int")
        // Only reload the home interstitial while the VPN is connected
        if (ConnectModel.INSTANCE.state.isConnected) {
            AdHelper.INSTANCE.loadInterstitialAds(listOf("home_int"))
        }
    }

    override fun onResume() {
        super.onResume()
        // Counted on every resume, so returning from a child screen tracks another view.
        PageTracker.INSTANCE.trackPageView("settings_page")
    }
}
