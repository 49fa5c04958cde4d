/*
 * Flips the tapped view's selected state and saves it as the network alert preference.
 */
package com.lorririx.logic.main

import android.view.View
import vpn.app.notification.helper.AppPref

object NetworkAlertSwitchListener : View.OnClickListener {

    override fun onClick(v: View) {
        v.isSelected = !v.isSelected
        AppPref.networkAlertSwitch = v.isSelected
    }
}
