package base.logging.core.api.service

import app.core.base.common.utils.LogDispatcher

/** Tagged logging of a service (the VPN service): calls into it, errors, exceptions, through the app's LogDispatcher. */
interface ServiceLogger {

    fun getTAG(): String

    fun log(text: String, exception: Throwable, shouldReport: Boolean = true) {
        LogDispatcher.instance.logError(getTAG(), text, exception, shouldReport)
    }

    fun logException(exception: Throwable) {
        log(exception.message ?: "", exception, true)
    }

    /** Records that the service's [text] callback was called. */
    fun logCall(text: String) {
        LogDispatcher.instance.log(getTAG(), "call: $text", false, false)
    }
}
