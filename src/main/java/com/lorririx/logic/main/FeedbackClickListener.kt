/*
 * Opens the feedback screen with a settings source when tapped, then records the tap as a settings
 * action.
 */
package com.lorririx.logic.main

import android.view.View
import vpn.core.app.feature.tracking.PageTracker

object FeedbackClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        FeedBackActivity.start(v.context, "Setting", "feedback")
        PageTracker.INSTANCE.trackPageAction("feedback_click", "settings")
    }
}
