/*
 * Waits up to timeout milliseconds, polling every 100 ms, and stops early once the shared counter
 * reaches the target.
 */
package app.client.core.proxy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ceil

class TestQosTimeoutJobCoroutine(
    private val timeout: Int,
    private val target: Int,
    private val count: AtomicInteger,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Poll count rounds up: for example, a timeout of 250 gives 3 polls, so the wait lasts
        // about 300 ms.
        val c = ceil(timeout / 100.0f).toInt()
        for (i in 0 until c) {
            // The counter is only read here, never changed.
            if (count.get() >= target) {
                break
            }
            delay(100L)
        }
        // Message is built but not emitted.
        val timeoutMessage = { "local qos timeout" }
    }
}
