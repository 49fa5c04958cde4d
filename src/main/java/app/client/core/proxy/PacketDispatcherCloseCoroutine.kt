package app.client.core.proxy

import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay

internal suspend fun PacketDispatcher.closeInternal() {
    logDebug { "start packet dispatching job.join() return thread=${Thread.currentThread().id}" }
    var idle = false
    while (running.get() && !idle) {
        idle = procInfo?.let { !it.processes.containsKey("libbcde.so") } ?: true
        if (idle) {
            active.set(false)
            disableVpnExclusion()
        }
        delay(100)
    }
    scope?.cancelAndJoin()
    logDebug { "end packet dispatching job.join() return" }
}
