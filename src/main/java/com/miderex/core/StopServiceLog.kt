/*
 * Builds a log message giving the numeric stop reason and the invoking thread's id.
 */
package com.miderex.core

import kotlin.jvm.internal.Lambda

class StopServiceLog(
    val reason: Int
): Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any {
        return "stop vpn service for $reason thread: ${Thread.currentThread().getId()}"
    }
}
