/*
 * Log entry for a toggle that returns because the service is running.
 */
package com.miderex.sdk

private object TogglingRunningLog:KotlinLog({"toggling... running return"})
