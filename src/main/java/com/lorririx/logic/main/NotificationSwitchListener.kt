/*
 * Flips the tapped view's selected state and passes the new value to the stored preference, the
 * VPN manager and tracking.
 */
package com.lorririx.logic.main

import android.view.View
import vpn.sdk.exposed.api.VpnManager
import vpn.core.app.feature.tracking.PageTracker
import vpn.app.notification.helper.AppPref

object NotificationSwitchListener : View.OnClickListener {
    override fun onClick(view: View) {
        view.isSelected = !view.isSelected

        AppPref.notificationSwitch = view.isSelected
        VpnManager.setNotificationEnabled(view.isSelected)

        // Tracked as on or off from the value just flipped.
        PageTracker.INSTANCE.trackPageAction("notification_switch", "settings", "noti_action" to if (view.isSelected) "on" else "off")
    }
}
