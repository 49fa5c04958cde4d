package proxy.core.dns.client

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.runInterruptible
import java.nio.channels.SelectableChannel
import java.nio.channels.Selector

/** Suspends until a non-blocking channel is ready for the given operations (selected on [dispatcher]). */
class ChannelWaiter(private val dispatcher: CoroutineDispatcher) {
    suspend fun waitFor(channel: SelectableChannel, ops: Int) = runInterruptible(dispatcher) {
        Selector.open().use { selector ->
            val key = channel.register(selector, ops)
            selector.select()
            key.cancel()
            selector.selectNow()
        }
        Unit
    }

    suspend fun await(channel: SelectableChannel, ops: Int) = waitFor(channel, ops)

    suspend fun awaitReady(channel: SelectableChannel, ops: Int) = waitFor(channel, ops)

    suspend fun select(channel: SelectableChannel, ops: Int) = waitFor(channel, ops)

    /** The job the waits of [context] run under (completed at once when it has none). */
    fun selectThreadJob(context: CoroutineContext): Job = context[Job] ?: Job().apply { complete() }
}
