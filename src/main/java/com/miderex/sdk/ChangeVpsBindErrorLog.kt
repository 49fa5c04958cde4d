/*
 * Log entry for a failed VPN service bind during a server change.
 */
package com.miderex.sdk

private object ChangeVpsBindErrorLog:KotlinLog({"change vps bind vpn service error"})
