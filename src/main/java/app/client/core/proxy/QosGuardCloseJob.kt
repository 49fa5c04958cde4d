package app.client.core.proxy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin

class QosGuardCloseJob(private val qosGuard: QosGuard) {

    suspend operator fun CoroutineScope.invoke() {
        qosGuard.resolver?.cancelAndJoin()
        qosGuard.holderFactory(qosGuard.hostKey).join()
        qosGuard.onClosed()
        QosGuardCloseJobLog
    }

}
