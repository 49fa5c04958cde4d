package proxy.core.runtime.process

import android.content.Context
import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import java.util.concurrent.ConcurrentHashMap

/**
 * A guarded pool of the engine's native processes: each one is restarted when it exits, unless it dies right after
 * its start (then [onExit] is called and the guard gives up). Closing the pool kills every process.
 */
class ProcessPool(private val onExit: () -> Unit) : CoroutineScope {
    override val coroutineContext = Dispatchers.IO + SupervisorJob()
    private val guards = ConcurrentHashMap<String, Job>()

    fun launch(name: String, cmd: ArrayList<String>, context: Context, env: Map<String, String>?) {
        guards.remove(name)?.cancel()
        guards[name] = launch {
            while (isActive) {
                val builder = ProcessBuilder(cmd).directory(context.noBackupFilesDir).redirectErrorStream(true)
                env?.let { builder.environment().putAll(it) }
                val startTime = SystemClock.elapsedRealtime()
                val process = builder.start()
                val exitCode = try {
                    launch { runInterruptible { process.inputStream.bufferedReader().forEachLine { } } }
                    runInterruptible { process.waitFor() }
                } finally {
                    process.destroy()
                }
                Log.w("ProcessPool", "$name exits with code $exitCode")
                if (SystemClock.elapsedRealtime() - startTime < 1000) {
                    onExit()
                    break
                }
                delay(1000)
            }
        }
    }

    fun stopProcess(name: String) {
        guards.remove(name)?.cancel()
    }

    suspend fun close() {
        coroutineContext[Job]!!.cancelAndJoin()
        guards.clear()
    }
}
