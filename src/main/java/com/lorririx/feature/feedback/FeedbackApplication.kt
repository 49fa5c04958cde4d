package com.lorririx.feature.feedback

import android.app.Application

/** The feedback module's sub-application (run by ServiceRegistry with the app's base context): its cache dirs hold
 *  the log zip and the picked pictures. */
class FeedbackApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        application = this
    }

    companion object {
        lateinit var application: FeedbackApplication
            private set
    }
}
