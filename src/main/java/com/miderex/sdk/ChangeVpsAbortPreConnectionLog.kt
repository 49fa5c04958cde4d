/*
 * Private log entry with the same message text as AbortPreConnectionLog.
 */
package com.miderex.sdk

private object ChangeVpsAbortPreConnectionLog:KotlinLog({"change vps abort pre connection"})
