/*
 * Logs each proxy's ads-only flag separated by spaces, then whether the service's shared
 * useNewAdsServer flag is set.
 */
package com.miderex.core

import com.miderex.core.model.Proxy

class ProxyListMessage(private val proxies: List<Proxy>?) : () -> String {
    override fun invoke(): String = "${proxies?.joinToString(" ") { it.adsOnly.toString() }}->${if (BaseVpnService.useNewAdsServer) "useNewAdsServer" else "notUseNewAdsServer"}"
}
