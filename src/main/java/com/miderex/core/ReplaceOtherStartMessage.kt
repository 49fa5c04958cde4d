/*
 * Supplies a fixed log message marking the start of replacing another VPN.
 */
package com.miderex.core

object ReplaceOtherStartMessage : () -> String {
    override fun invoke(): String = "replace other start"
}
