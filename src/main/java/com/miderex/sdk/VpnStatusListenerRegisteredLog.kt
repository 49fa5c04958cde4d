/*
 * Lazily supplies the log text for the status listener registration in
 * startVpnServiceFromAnyWhere.
 */
package com.miderex.sdk

private val vpnStatusListenerRegisteredLog = { "startVpnServiceFromAnyWhere vpn status listener registered" }
