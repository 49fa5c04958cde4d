/*
 * Lazily supplies the log text for a successful VPN start result.
 */
package com.miderex.sdk

private val startVpnResultSuccessLog = { "start vpn result is success" }
