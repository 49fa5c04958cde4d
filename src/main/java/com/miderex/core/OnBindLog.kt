/*
 * Builds a log message that shows the bind action; a null action prints as null.
 */
package com.miderex.core

import kotlin.jvm.internal.Lambda

class OnBindLog(
    val action: String?
): Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any {
        return "onBind action=$action"
    }
}
