/*
 * Supplies a fixed QoS error text as a string-producing function.
 */
package com.miderex.sdk

internal object QosErrorMessage : () -> String {
    override fun invoke(): String {
        return "get qos error"
    }
}
