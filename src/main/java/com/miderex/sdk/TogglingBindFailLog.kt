/*
 * Log entry with the same message text as BindServiceErrorLog.
 */
package com.miderex.sdk

private object TogglingBindFailLog:KotlinLog({"toggling... can not bind service return"})
