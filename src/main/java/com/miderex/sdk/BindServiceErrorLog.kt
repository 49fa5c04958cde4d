/*
 * Log entry for a toggle that stops because binding failed.
 */
package com.miderex.sdk

internal object BindServiceErrorLog:KotlinLog({"toggling... can not bind service return"})
