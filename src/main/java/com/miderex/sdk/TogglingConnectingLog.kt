/*
 * Log entry for a toggle that returns because connecting is underway.
 */
package com.miderex.sdk

private object TogglingConnectingLog:KotlinLog({"toggling... connecting return"})
