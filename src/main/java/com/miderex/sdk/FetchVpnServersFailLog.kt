/*
 * Lazily supplies the log text for a failed VPN server fetch.
 */
package com.miderex.sdk

private val fetchVpnServersFailLog = { "fetch vpn servers fail" }
