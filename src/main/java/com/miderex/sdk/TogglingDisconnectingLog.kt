/*
 * Log entry for a toggle that returns because disconnecting is underway.
 */
package com.miderex.sdk

private object TogglingDisconnectingLog:KotlinLog({"toggling... disconnecting return"})
