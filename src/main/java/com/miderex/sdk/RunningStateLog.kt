/*
 * Log entry for a nullable running state; a null state prints as "null".
 */
package com.miderex.sdk

private data class RunningStateLog(val state:Int?):KotlinLog({"runningState=$state"})
