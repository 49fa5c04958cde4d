/*
 * Log entry for when the disconnecting branch of a toggle starts.
 */
package com.miderex.sdk

internal object DisconnectingStartLog:KotlinLog({"toggling... disconnecting start"})
