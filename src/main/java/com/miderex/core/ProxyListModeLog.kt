/*
 * Builds a log message naming whitelist mode when the flag is true and blacklist mode when it is
 * false, followed by the invoking thread id.
 */
package com.miderex.core

import kotlin.jvm.internal.Lambda

class ProxyListModeLog(
    val whiteList: Boolean
): Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any {
        return "using proxy list mode is ${if (whiteList) "whiteList" else "blackList"}" + " change vpn settings on thread: ${Thread.currentThread().getId()}"
    }
}
