/*
 * Lazily supplies the log text for a successful VPN service start.
 */
package com.miderex.sdk

private val startVpnServiceSuccessLog = { "start vpn service success" }
