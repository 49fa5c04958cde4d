/*
 * Builds a log message about changing the VPN notification setting, naming the invoking thread.
 */
package com.miderex.core

import kotlin.jvm.internal.Lambda

object NotificationSettingLog: Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any {
        return "change vpn notification setting: ${Thread.currentThread().getId()}"
    }
}
