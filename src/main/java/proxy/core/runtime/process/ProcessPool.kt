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
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * A guarded pool of the engine's native processes, by process name: each one is restarted when it exits, unless it
 * dies within a second of its start; then its own [launch] onExit (or the pool's [onFatal]) is called and the guard
 * gives up. Closing the pool kills every process.
 */
class ProcessPool(private val onFatal: suspend (IOException) -> Unit) : CoroutineScope {
    override val coroutineContext = Dispatchers.IO + SupervisorJob()
    val processes = ConcurrentHashMap<String, Job>()

    @JvmOverloads
    fun launch(name: String, cmd: ArrayList<String>, context: Context, env: Map<String, String>?, onExit: (() -> Unit)? = null) {
        processes.remove(name)?.cancel()
        processes[name] = launch {
            while (isActive) {
                val builder = ProcessBuilder(cmd).directory(context.noBackupFilesDir).redirectErrorStream(true)
                env?.let { builder.environment().putAll(it) }
                val startTime = SystemClock.elapsedRealtime()
                val process = try {
                    builder.start()
                } catch (e: IOException) {
                    processes.remove(name)
                    if (onExit != null) onExit() else onFatal(e)
                    break
                }
                val exitCode = try {
                    launch { runInterruptible { process.inputStream.bufferedReader().forEachLine { } } }
                    runInterruptible { process.waitFor() }
                } finally {
                    process.destroy()
                }
                Log.w("ProcessPool", "$name exits with code $exitCode")
                if (SystemClock.elapsedRealtime() - startTime < 1000) {
                    processes.remove(name)
                    if (onExit != null) onExit() else onFatal(IOException("$name exits with code $exitCode"))
                    break
                }
                delay(1000)
            }
        }
    }

    fun stopProcess(name: String) {
        processes.remove(name)?.cancel()
    }

    suspend fun close() {
        coroutineContext[Job]!!.cancelAndJoin()
        processes.clear()
    }
}
