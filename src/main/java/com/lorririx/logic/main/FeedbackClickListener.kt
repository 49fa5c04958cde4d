package com.lorririx.logic.main

import android.view.View
import app.common.platform.feedback.router.FeedbackRouter
import app.common.feature.analytics.tracker.AnalyticsTracker

object FeedbackClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        FeedbackRouter.open("Setting", 5)
        AnalyticsTracker.logEvent("feedback_click", "settings")
    }
}
