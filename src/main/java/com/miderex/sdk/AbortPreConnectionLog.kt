/*
 * Log entry for aborting a pending connection during a server change.
 */
package com.miderex.sdk

internal object AbortPreConnectionLog:KotlinLog({"change vps abort pre connection"})
