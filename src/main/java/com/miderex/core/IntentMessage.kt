/*
 * Builds a log message from the intent's toString, printing null when no intent was given.
 */
package com.miderex.core

import android.content.Intent

class IntentMessage(private val intent: Intent?) : () -> String {
    override fun invoke(): String = "intent: $intent"
}
