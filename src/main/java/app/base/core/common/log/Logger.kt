package app.base.core.common.log

import app.core.base.common.utils.LogDispatcher

/** Tagged logging for Kotlin classes, through the app's LogDispatcher. */
interface Logger {
    val TAG: String

    fun logInfo(msg: String) = LogDispatcher.instance.log(TAG, msg, true, true)

    fun logDebug(msg: String) = LogDispatcher.instance.log(TAG, msg, false, false)

    fun logError(msg: String, tr: Throwable) = LogDispatcher.instance.logError(TAG, msg, tr, true)

    fun log(msg: String, tr: Throwable) = LogDispatcher.instance.logError(TAG, msg, tr, false)
}
