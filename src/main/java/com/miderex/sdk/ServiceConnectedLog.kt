/*
 * Log entry whose message includes the current thread id when the lambda runs.
 */
package com.miderex.sdk

private object ServiceConnectedLog:KotlinLog({"onServiceConnected thread=${Thread.currentThread().id}"})
