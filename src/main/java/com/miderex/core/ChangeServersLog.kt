/*
 * Builds a log message about changing VPN servers, tagged with the id of the thread that invokes
 * it.
 */
package com.miderex.core

import kotlin.jvm.internal.Lambda

object ChangeServersLog: Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any {
        return "change vpn servers on thread: ${Thread.currentThread().getId()}"
    }
}
