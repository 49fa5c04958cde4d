/*
 * Shuts down a QosGuard: it cancels the resolver, waits on the holder job for the host key, then
 * signals closure.
 */
package app.client.core.proxy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin

class QosGuardCloseJob(private val qosGuard: QosGuard) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null resolver skips this step; cancelAndJoin suspends until that job has finished.
        qosGuard.resolver?.cancelAndJoin()
        qosGuard.holderFactory(qosGuard.hostKey).join()
        qosGuard.onClosed()
        QosGuardCloseJobLog
    }

}
