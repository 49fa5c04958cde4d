package app.client.core.proxy

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.withContext

internal suspend fun LocalProxyQosServer.closeInternal() {
    withContext(workContext + NonCancellable) {
        logDebug { "start to close drop rate server" }
        guard?.holder?.cancelAndJoin()
        logDebug { "end to close drop rate server" }
    }
    logDebug { "local drop rate server return" }
}
