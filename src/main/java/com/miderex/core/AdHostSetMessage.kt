/*
 * Builds a log line naming the proxy kind, the host map as key_value pairs, and the entry's hash
 * code.
 */
package com.miderex.core

import com.miderex.core.model.Proxy

class AdHostSetMessage(
    private val entry: Triple<Proxy, HashMap<String, String>?, *>
) : () -> String {
    override fun invoke(): String =
        "set ad(${if (entry.first.adsOnly) "ads us" else "normal us"}) host=${
            entry.second?.entries?.joinToString(" ", transform = MapEntryFormatter)
        } to ${entry.hashCode()}"
}
