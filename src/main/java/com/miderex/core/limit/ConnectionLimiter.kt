package com.miderex.core.limit

import kotlinx.coroutines.sync.Semaphore
import java.util.concurrent.atomic.AtomicInteger

/** Limits the concurrent test connections to one server [host]:[port]; a permit is given back on success or failure. */
class ConnectionLimiter(val host: String, val port: Int) {
    private val permits = Semaphore(3)
    val failures = AtomicInteger(0)

    suspend fun acquire() = permits.acquire()

    fun release() = permits.release()

    fun recordFailure(acquired: Boolean) {
        failures.incrementAndGet()
        if (acquired) permits.release() // a failure before a permit was taken gives none back
    }
}
