/*
 * Lazily supplies the log text for when waiting on the prepare result begins.
 */
package com.miderex.sdk

private val vpnPrepareStartLog = { "VpnService.prepare(context) start receiving result" }
