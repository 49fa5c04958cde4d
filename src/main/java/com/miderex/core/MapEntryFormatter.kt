/*
 * Formats a map entry as key_value; for example, key host and value ip give host_ip.
 */
package com.miderex.core

object MapEntryFormatter : (MutableMap.MutableEntry<String, String>) -> String {
    override fun invoke(entry: MutableMap.MutableEntry<String, String>): String = entry.key + "_" + entry.value
}
