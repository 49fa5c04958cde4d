/*
 * Lazily supplies the log text for the start of startVpnServiceFromAnyWhere.
 */
package com.miderex.sdk

private val startVpnServiceFromAnyWhereStartLog = { "startVpnServiceFromAnyWhere start" }
