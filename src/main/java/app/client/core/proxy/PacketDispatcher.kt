package app.client.core.proxy

import androidx.annotation.AnyThread
import app.client.core.process.ProcFsInfo
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal abstract class PacketDispatcher(
    internal val tag: String,
    private val workContext: CoroutineContext
) {

    internal var procInfo: ProcFsInfo? = null

    internal val running = AtomicBoolean(false)

    internal val active = AtomicBoolean(false)

    internal var scope: Job? = null

    @AnyThread
    fun start(): Boolean {
        if (running.compareAndSet(false, true).not()) return false

        logDebug { "my acl dispatcher" }
        scope = CoroutineScope(workContext).launch {
            startInternal()
        }
        return true
    }

    /**
     * Closing waits on the dispatching job, so it runs in its own coroutine.
     */
    @AnyThread
    fun close() {
        logDebug { "it's time to close all packet dispatching" }
        CoroutineScope(workContext).launch {
            closeInternal()
        }
    }

    /** Dispatches packets; run by [start]. */
    abstract suspend fun dispatch()

    /** Called by the close loop once the watched process is gone. */
    abstract fun disableVpnExclusion()
}
