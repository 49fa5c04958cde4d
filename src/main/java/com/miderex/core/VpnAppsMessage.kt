/*
 * Builds a log line listing the given app names separated by single spaces.
 */
package com.miderex.core

import kotlin.collections.joinToString

class VpnAppsMessage(private val apps: List<String>) : () -> String {
    override fun invoke(): String = "using vpn apps is = ${apps.joinToString(" ")}"
}
