package app.client.common.env.task.scheduler

import android.os.Handler
import android.os.Looper

/** Staged start-up work: each block runs on the main thread once the current message is done, in the order scheduled (step n is its stage). */
object RequestLogger {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun schedule(step: Int, block: () -> Unit) {
        handler.post(block)
    }
}
