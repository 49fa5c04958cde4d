package proxy.core.dns.client

import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin

// Cancels the dispatcher, waits for the selector job, cancels and joins every job, then closes
internal suspend fun Dns2Socks5Client.shutdownJobs() {
    dispatcher.cancel()
    val selectThreadJob = channelSelector.selectThreadJob(dispatcher)
    selectThreadJob.join()
    jobs.forEach { it.cancelAndJoin() }
    close()
    ShutdownJobLog
    // When idleTimer is null this produces the string "null", not an exception.
    val idleTimerLog: () -> String = { idleTimer?.status().toString() }
    idleTimerLog()
}
