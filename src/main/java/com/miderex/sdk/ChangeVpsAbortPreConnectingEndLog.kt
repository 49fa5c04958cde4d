/*
 * Log entry marking the end of an aborted connect during a change.
 */
package com.miderex.sdk

private object ChangeVpsAbortPreConnectingEndLog:KotlinLog({"change vps abort pre connecting end"})
