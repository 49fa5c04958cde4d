/*
 * Builds a log message showing the numeric reason given at construction.
 */
package com.miderex.core

import kotlin.jvm.internal.Lambda

class StopVpnReasonLog(
    val reason: Int
): Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any = "stopVpn: reason is $reason"
}
