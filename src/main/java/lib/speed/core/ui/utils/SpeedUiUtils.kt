package lib.speed.core.ui.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

private val mainHandler = Handler(Looper.getMainLooper())

/** Runs [block] on the main thread after [delayMillis] ms (callable from any thread). */
fun delayRun(delayMillis: Long, block: () -> Unit) {
    mainHandler.postDelayed(block, delayMillis)
}

/** A click listener that ignores clicks coming within [interval] ms of the last accepted one. */
fun safeClickListener(interval: Long = 800L, block: (View) -> Unit): View.OnClickListener =
    SafeClickListener(interval, block)

class SafeClickListener(private val interval: Long, private val block: (View) -> Unit) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime > interval) {
            lastClickTime = now
            block(v)
        }
    }
}
