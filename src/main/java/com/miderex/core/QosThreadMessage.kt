/*
 * Builds a log line holding the id of the thread that builds the message.
 */
package com.miderex.core

object QosThreadMessage : () -> String {
    override fun invoke(): String {
        val currentThread = Thread.currentThread()
        return "current thread on getQos method is ${currentThread.id}"
    }
}
