package base.view.click.listener.debounce

import android.view.View
import lib.speed.core.ui.utils.SafeClickListener

/** Debounced click listeners: a click within [interval] ms of the last accepted one is dropped. */
object ClickHelper {
    fun debounce(interval: Long = 800L, block: (View) -> Unit): View.OnClickListener = SafeClickListener(interval, block)
}
