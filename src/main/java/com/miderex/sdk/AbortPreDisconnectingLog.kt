/*
 * Log entry for aborting a pending disconnect during a server change.
 */
package com.miderex.sdk

internal object AbortPreDisconnectingLog:KotlinLog({"change vps abort pre disconnecting"})
