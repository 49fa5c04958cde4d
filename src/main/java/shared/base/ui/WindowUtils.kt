package shared.base.ui

import android.view.Window

/** Window helpers of the screens that host the feedback pages. */
object WindowUtils {

    /** How much the content behind [window] is dimmed: 0 leaves it as it is, 1 blacks it out. */
    fun setWindowAlpha(window: Window, alpha: Float) {
        window.setDimAmount(alpha)
    }
}
