package ikil.ikiq.ikij.ikim.ikik

import android.os.SystemClock

/** Start-up steps: each state InitHelper reaches is sent as "app_init" with the time since [start] in ms. */
object InitReporter {

    private var startTime = 0L

    @JvmStatic
    fun start() {
        startTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun reportState(state: String) {
        EventLogger.log("app_init", "state" to state, "time" to SystemClock.elapsedRealtime() - startTime)
    }
}
