/*
 * Supplies a fixed log message saying the app may have been removed.
 */
package com.miderex.core

object AppMissingMessage : () -> String {
    override fun invoke(): String = "this app may has been removed on you phone"
}
