package ikil.ikiq.ikij.ikim.ikik

import app.core.feature.activation.util.AppContext

/** Events counted by install day: [track] sends the event with the number of days since the app was first installed. */
class InstallDayTracker {
    companion object {
        fun track(event: String) {
            val context = AppContext.get()
            val installTime = try {
                context?.packageManager?.getPackageInfo(context.packageName, 0)?.firstInstallTime ?: 0L
            } catch (e: Exception) {
                0L
            }
            val days = if (installTime > 0) (System.currentTimeMillis() - installTime) / 86400000L else 0L
            EventLogger.log(event, "install_day" to days)
        }
    }
}
