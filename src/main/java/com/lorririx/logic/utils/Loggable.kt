package com.lorririx.logic.utils

import app.core.base.common.utils.LogDispatcher

/** Tagged logging of the home screen classes, through the app's LogDispatcher. */
interface Loggable {
    val TAG: String

    fun log(msg: String, tr: Throwable? = null, post: Boolean = false) {
        if (tr == null) LogDispatcher.instance.log(TAG, msg, post, false)
        else LogDispatcher.instance.logError(TAG, msg, tr, post)
    }

    fun info(msg: String) = log(msg)

    fun warn(msg: String) = log(msg)

    fun logException(tr: Throwable) = log(tr.toString(), tr)

    fun logException(msg: String, tr: Throwable) = log(msg, tr)
}
