/*
 * Lazily supplies the log text for a failed VPN service start.
 */
package com.miderex.sdk

private val startVpnServiceFailLog = { "start vpn service fail" }
