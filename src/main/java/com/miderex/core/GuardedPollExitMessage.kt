/*
 * Supplies a fixed log message reporting that the guarded process poll exited.
 */
package com.miderex.core

object GuardedPollExitMessage : () -> String {
    override fun invoke(): String = "guarded process poll exit"
}
