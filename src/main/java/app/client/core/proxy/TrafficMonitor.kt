package app.client.core.proxy

import android.content.Context
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import app.client.core.util.io.closeSafely
import com.miderex.core.analyse.Traffic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import proxy.core.dns.config.AppPaths
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

/**
 * Traffic monitor: the native SOCKS client (`-S <dataDir>/analyse`) connects to this unix socket and sends its byte
 * counters (tx, rx: two little-endian longs); a single byte 0 wakes the loop to stop.
 */
class TrafficMonitor(private val context: Context, private val vpnService: VpnService) : CoroutineScope {
    override val coroutineContext: CoroutineContext = Dispatchers.IO + Job()
    var job: Job? = null
    val running = AtomicBoolean(true)
    var traffic: Traffic? = null
    private var changed = false
    private var lastTime = System.currentTimeMillis()

    @Synchronized
    fun currentTraffic(): Pair<Traffic?, Boolean?> {
        val result = Pair(traffic?.copy(), changed)
        changed = false
        return result
    }

    @Synchronized
    private fun update(tx: Long, rx: Long) {
        val now = System.currentTimeMillis()
        val old = traffic ?: Traffic()
        val elapsed = (now - lastTime).coerceAtLeast(1)
        val txRate = (tx - old.txTotal).coerceAtLeast(0) * 1000 / elapsed
        val rxRate = (rx - old.rxTotal).coerceAtLeast(0) * 1000 / elapsed
        traffic = Traffic(txRate, rxRate, maxOf(old.txRateMax, txRate), maxOf(old.rxRateMax, rxRate), tx, rx)
        lastTime = now
        changed = true
    }

    fun run() {
        val file = AppPaths.INSTANCE.getAnalyseFile(context).apply { delete() }
        val localSocket = LocalSocket()
        localSocket.bind(LocalSocketAddress(file.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
        val serverSocket = LocalServerSocket(localSocket.fileDescriptor)
        val stat = ByteArray(16)
        try {
            while (running.get()) {
                val socket = serverSocket.accept()
                try {
                    if (socket.inputStream.read(stat) == stat.size) {
                        val buffer = ByteBuffer.wrap(stat).order(ByteOrder.LITTLE_ENDIAN)
                        update(buffer.getLong(0), buffer.getLong(8))
                        socket.outputStream.write(0)
                    }
                } catch (e: Exception) {
                    logDebug { "traffic monitor read error: $e" }
                } finally {
                    socket.closeSafely("TrafficMonitor")
                }
            }
        } finally {
            serverSocket.close()
            localSocket.closeSafely("TrafficMonitor")
        }
    }
}
