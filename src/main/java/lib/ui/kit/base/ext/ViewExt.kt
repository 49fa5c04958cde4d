package lib.ui.kit.base.ext

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import lib.speed.core.ui.utils.SafeClickListener

/** A debounced click listener (clicks within 800 ms of the last accepted one are dropped). */
fun onClick(block: (View) -> Unit): View.OnClickListener = SafeClickListener(800L, block)

/** Runs [block] on the main thread after [delayMillis] ms, if the fragment is still attached then. */
fun Fragment.postDelayed(delayMillis: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed({
        if (isAdded) block()
    }, delayMillis)
}
