/*
 * Builds a log message with the intent's action and the invoking thread's id; a null intent or
 * action prints as null.
 */
package com.miderex.core

import android.content.Intent

import kotlin.jvm.internal.Lambda

class OnStartCommandLog(
    val intent: Intent?
): Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any {
        return "onStartCommand ${intent?.getAction()} on thread=${Thread.currentThread().getId()}"
    }
}
