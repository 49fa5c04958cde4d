package ikil.ikiq.ikij.ikim.ikik

import vpn.core.app.feature.tracking.PageTracker

/** Dialog events: a dialog shown on a page, and the answer the user gave in it. */
object DialogReporter {
    val reporter get() = this
    val tracker get() = this

    /** [dialog] came up on [page] (with [status] when the caller gives one). */
    fun logShow(dialog: String, page: String, status: Any? = null) {
        if (status == null) PageTracker.INSTANCE.trackPageAction(dialog, page)
        else PageTracker.INSTANCE.trackPageAction(dialog, page, "status" to status.toString())
    }

    /** The user answered dialog [show] with [result], sent as event [confirm] on [page]. */
    fun logConfirm(show: String, confirm: String, result: String, page: String = "", vararg params: Pair<String, String>) =
        PageTracker.INSTANCE.trackPageAction(confirm, page, "dialog" to show, "result" to result, *params)

    fun logEvent(show: String, confirm: String, result: String, page: String = "", vararg params: Pair<String, String>) =
        logConfirm(show, confirm, result, page, *params)

    fun report(show: String, confirm: String, result: String, page: String) = logConfirm(show, confirm, result, page)

    fun report(page: String, show: String) = logShow(show, page)
}
