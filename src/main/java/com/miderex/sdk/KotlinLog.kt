package com.miderex.sdk

import client.vpn.sdk.exposed.VpnLogger

/** A log line of the SDK: the text is built only when the entry is invoked. */
internal open class KotlinLog(private val message: () -> String) {
    operator fun invoke() = VpnLogger.INSTANCE.log(message())
}
