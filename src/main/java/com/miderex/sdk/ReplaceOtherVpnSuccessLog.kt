/*
 * Lazily supplies the log text for a successful replacement of another VPN.
 */
package com.miderex.sdk

private val replaceOtherVpnSuccessLog = { "replace other vpn success" }
