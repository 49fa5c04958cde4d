package com.lorririx.logic.utils

import app.core.base.common.utils.LogDispatcher

/** Tagged logging of the home screen classes, through the app's LogDispatcher. */
interface Loggable {
    val TAG: String

    fun log(msg: String, tr: Throwable? = null) {
        if (tr == null) LogDispatcher.instance.log(TAG, msg, false, false)
        else LogDispatcher.instance.logError(TAG, msg, tr, false)
    }

    fun info(msg: String) = log(msg)

    fun logException(tr: Throwable) = log(tr.toString(), tr)
}
