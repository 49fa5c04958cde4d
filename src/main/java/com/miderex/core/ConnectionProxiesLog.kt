/*
 * Builds a log line from the shared reference's proxy string, read at call time, so writes made
 * after construction show up and null prints as "null".
 */
package com.miderex.core

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref.ObjectRef

class ConnectionProxiesLog(
    val proxies: ObjectRef<String?>
): Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any {
        return "handle connection proxies list: " + proxies.element
    }
}
