/*
 * Cancels a worker's job and suspends until that job has finished. The companion objects supply
 * the message text for the start and the end of that wait.
 */
package app.client.core.proxy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin

class ProtectWorkerCloseJob(
    private val scope: CoroutineScope,
    private val worker: ProtectWorker,
) {
    suspend fun run() {
        // The message providers are only referenced here; nothing logs them.
        JoinStartLogger
        // If worker.job is null, nothing is cancelled and run returns at once. Otherwise run
        // suspends until the cancelled job completes.
        worker.job?.cancelAndJoin()
        JoinReturnLogger
    }

    private companion object {
        object JoinStartLogger : () -> String {
            override fun invoke(): String {
                // The thread id is read when the provider is invoked, not when run starts.
                val current = Thread.currentThread()
                return "start protect worker job.join() return thread=${current.id}"
            }
        }

        object JoinReturnLogger : () -> String {
            override fun invoke(): String {
                return "protect worker job.join() return"
            }
        }
    }
}
