package com.example.sdk.analysis

import android.util.Log

/** Debug log of the analytics: the message is built only when the tag is loggable at DEBUG. */
fun log(tag: String, message: () -> String) {
    if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, message())
}
