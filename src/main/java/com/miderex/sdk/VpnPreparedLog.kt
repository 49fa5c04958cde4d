/*
 * Lazily supplies the log text reporting that VpnService is prepared.
 */
package com.miderex.sdk

private val vpnPreparedLog = { "VpnService has prepared" }
