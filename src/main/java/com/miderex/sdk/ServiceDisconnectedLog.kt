/*
 * Log entry with a fixed message for when the service connection drops.
 */
package com.miderex.sdk

private object ServiceDisconnectedLog:KotlinLog({"onServiceDisconnected"})
