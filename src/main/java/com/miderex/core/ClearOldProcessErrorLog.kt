/*
 * Returns the same fixed log message, "clear old process error", on every call.
 */
package com.miderex.core

import kotlin.jvm.internal.Lambda

object ClearOldProcessErrorLog: Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any = "clear old process error"
}
