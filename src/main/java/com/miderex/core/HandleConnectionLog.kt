/*
 * Returns the same fixed log message, "handleConnection", on every call.
 */
package com.miderex.core

import kotlin.jvm.internal.Lambda

object HandleConnectionLog: Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any = "handleConnection"
}
