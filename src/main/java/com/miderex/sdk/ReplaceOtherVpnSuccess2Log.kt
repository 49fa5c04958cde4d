/*
 * Lazily supplies the second log text for a successful replacement of another VPN.
 */
package com.miderex.sdk

private val replaceOtherVpnSuccess2Log = { "replace other vpn success2" }
