/*
 * Suspends for delay_ milliseconds and then reports false, so it acts as a timer with a negative
 * result.
 */
package app.client.core.proxy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class TestQosJob2Coroutine(
    private val delay_: Int,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        // Cancellation of the coroutine ends this wait early with an exception.
        delay(delay_.toLong())
        return false
    }
}
