/*
 * Private log entry with the same message text as AbortPreDisconnectingLog.
 */
package com.miderex.sdk

private object ChangeVpsAbortPreDisconnectingLog:KotlinLog({"change vps abort pre disconnecting"})
