/*
 * Builds a log message from the exception's message text, which prints as null when absent.
 */
package com.miderex.core

class ReleaseSemaphoreErrorMessage(private val error: Exception) : () -> String {
    override fun invoke(): String = "release semaphore error=${error.message}"
}
