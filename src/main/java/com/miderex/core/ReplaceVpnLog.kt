/*
 * Builds a log message about replacing another VPN, naming the invoking thread.
 */
package com.miderex.core

import kotlin.jvm.internal.Lambda

object ReplaceVpnLog: Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any {
        return "replace other vpn on thread: ${Thread.currentThread().getId()}"
    }
}
