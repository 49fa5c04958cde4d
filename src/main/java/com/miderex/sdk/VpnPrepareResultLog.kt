/*
 * Works as a lazy log-message function that embeds the given Boolean prepare result.
 */
package com.miderex.sdk

private class VpnPrepareResultLog(private val result: Boolean) : () -> String {
    override fun invoke(): String {
        return "VpnService.prepare(context) result=$result"
    }
}
