/*
 * Log entry marking the start of a VPN service bind during a change.
 */
package com.miderex.sdk

private object ChangeVpsBindStartLog:KotlinLog({"change vps bind vpn service start"})
