/*
 * Supplies a fixed log message announcing removal of all added host IPs.
 */
package com.miderex.core

object RemoveHostIpsMessage : () -> String {
    override fun invoke(): String = "start remove all added host ips"
}
