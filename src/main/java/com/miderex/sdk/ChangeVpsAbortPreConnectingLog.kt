/*
 * Log entry marking the start of an aborted connect during a change.
 */
package com.miderex.sdk

private object ChangeVpsAbortPreConnectingLog:KotlinLog({"change vps abort pre connecting"})
