/*
 * Runs the protect worker's loop as a coroutine job, marking DomainManager as running first.
 */
package app.client.core.proxy

import proxy.core.dns.client.DomainManager
import kotlinx.coroutines.CoroutineScope

class ProtectWorkerStartJob(
    private val protectWorker: ProtectWorker
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Set before looper so the flag reads true while the loop runs; the old value is
            // discarded.
            DomainManager.running.getAndSet(true)
            protectWorker.looper()
        } catch (e: Exception) {
            // The running flag is only cleared when protection fails.
            DomainManager.running.getAndSet(false)
        }
    }

}
