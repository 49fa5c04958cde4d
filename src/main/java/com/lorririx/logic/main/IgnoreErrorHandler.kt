/*
 * A no-op throwable callback, passed where a handler is required.
 */
package com.lorririx.logic.main

object IgnoreErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // ignore
    }
}
