package app.client.common.env.task.scheduler

import android.os.Handler
import android.os.Looper

/** Staged start-up work: the block of step n runs on the main thread n seconds after it is scheduled. */
object RequestLogger {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun schedule(step: Int, block: () -> Unit) {
        handler.postDelayed(block, step * 1000L)
    }
}
