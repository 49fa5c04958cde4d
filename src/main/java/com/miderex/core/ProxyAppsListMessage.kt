/*
 * Builds a log line showing both app lists through their toString, printing null for a null list.
 */
package com.miderex.core

class ProxyAppsListMessage(private val notProxyApps: List<String>?, private val proxyApps: List<String>?) : () -> String {
    override fun invoke(): String = "not using proxy apps is $notProxyApps, using proxy apps is=$proxyApps"
}
