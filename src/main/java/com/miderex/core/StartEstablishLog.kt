/*
 * Builds the log message for starting VPN establishment, with the thread id read at invoke time.
 */
package com.miderex.core

import kotlin.jvm.internal.Lambda

object StartEstablishLog: Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any {
        return "start establishing the vpn service at thread: ${Thread.currentThread().getId()}"
    }
}
