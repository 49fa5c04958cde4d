/*
 * Builds a log message stating that the named app is using the VPN.
 */
package com.miderex.core

class VpnAppInUseMessage(private val app: String) : () -> String {
    override fun invoke(): String = "this app $app is using vpn"
}
