/*
 * Wraps a coroutine scope as a plain function; invoking it cancels the scope and its jobs.
 */
package com.lorririx.feature.turntable.publish.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CancelScopeLambda(private val scope: CoroutineScope) : (() -> Unit) {
    override fun invoke() {
        scope.cancel()
    }
}
