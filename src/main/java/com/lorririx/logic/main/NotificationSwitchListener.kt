package com.lorririx.logic.main

import android.view.View
import app.sdk.client.exposed.VpnClient
import app.common.feature.analytics.tracker.AnalyticsTracker
import vpn.app.notification.helper.AppPref

object NotificationSwitchListener : View.OnClickListener {
    override fun onClick(view: View) {
        view.isSelected = !view.isSelected

        AppPref.notificationSwitch = view.isSelected
        VpnClient.setNotificationEnabled(view.isSelected)

        AnalyticsTracker.logEvent("notification_switch", "settings", "noti_action" to if (view.isSelected) "on" else "off")
    }
}
