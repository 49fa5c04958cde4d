/*
 * Lazily supplies the log text for a failed replacement of another VPN.
 */
package com.miderex.sdk

private val replaceOtherVpnFailLog = { "replace other vpn fail" }
