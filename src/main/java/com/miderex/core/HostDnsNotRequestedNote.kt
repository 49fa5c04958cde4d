/*
 * Builds a log message saying the given host has not requested DNS before.
 */
package com.miderex.core

class HostDnsNotRequestedNote(private val host: String) : () -> String {
    override fun invoke(): String = "host: $host hasn't requested dns before"
}
