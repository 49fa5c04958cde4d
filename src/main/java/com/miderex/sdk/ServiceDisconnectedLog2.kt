/*
 * Private log entry with the same message text as ServiceDisconnectedLog.
 */
package com.miderex.sdk

private object ServiceDisconnectedLog2:KotlinLog({"onServiceDisconnected"})
