/*
 * Builds a log line of space-separated app names, printing null when the list is null.
 */
package com.miderex.core

class NotVpnAppsMessage(private val apps: List<String>?) : () -> String {
    override fun invoke(): String = "not using vpn apps is = ${apps?.joinToString(" ")}"
}
