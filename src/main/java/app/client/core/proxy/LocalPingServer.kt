/*
 * Measures TCP connect latency to the proxy's host and port from inside a VPN service. ping first
 * requires a network with an outbound transport, then runs six lazily started connection attempts
 * plus a watchdog task. These tasks share a completion counter and a concurrent queue of
 * latencies. Each attempt goes through a ConnectionLimiter built for the same host and port and
 * uses a socket passed to protect. The result is an averaged latency in milliseconds, or a
 * negative code when no measurement was possible.
 */
package app.client.core.proxy

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.miderex.core.BaseVpnService
import com.miderex.core.limit.ConnectionLimiter
import com.miderex.core.model.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ceil
import kotlin.math.max

class LocalPingServer(
    val vpnService: BaseVpnService,
    val proxy: Proxy
) {
    var limiter = ConnectionLimiter(proxy.host ?: "", proxy.port)

    /**
     * Returns true as soon as any known network reports one of the listed transports; an empty or
     * unavailable network list yields false.
     */
    fun hasOutboundNetwork(): Boolean {
        val cm = vpnService.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        cm?.allNetworks?.forEach { network ->
            val nc = (vpnService.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.getNetworkCapabilities(network)
            val hasWifi = nc?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
            val hasEthernet = nc?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false
            // The version checks stop transports added in API 26 and 27 from being queried on
            // older releases.
            val hasWifiAware = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (nc?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ?: false)
            val hasBluetooth = nc?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ?: false
            val hasLowpan = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && (nc?.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) ?: false)
            val hasCellular = nc?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
            if (hasWifi || hasEthernet || hasWifiAware || hasBluetooth || hasLowpan || hasCellular) {
                return true
            }
        }
        return false
    }

    /**
     * Returns -1 when no outbound network is found or the check throws, and -2 when no attempt
     * connected.
     */
    suspend fun ping(): Int {
        try {
            if (!hasOutboundNetwork()) return -1
        } catch (e: Exception) {
            return -1
        }
        val pingCount = 6
        val timeoutMs = 3000

        val completedCount = AtomicInteger(0)
        val latencies = ConcurrentLinkedQueue<Int>()


        // 创建多个并发任务
        val tasks = mutableListOf<Deferred<Unit>>()


        // 创建总超时检查任务：每100毫秒检查一次，直到超时或全部ping完成
        val timeoutTask = GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
            val rounds = ceil(timeoutMs / 100f).toInt()
            var round = 0
            while (round++ < rounds && completedCount.get() < pingCount) {
                delay(100)
            }
        }

        tasks.add(timeoutTask)
        // 创建实际的ping任务
        repeat(pingCount) {
            // Because the task is lazy, the attempt does not run until select registers it below.
            val pingTask = GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                val startTime = System.currentTimeMillis()
                var socket: Socket? = null
                var acquired = false

                try {

                    // 等待连接许可
                    limiter.acquire()
                    // Passed to recordFailure so the limiter knows whether a permit was taken
                    // before the failure.
                    acquired = true


                    socket = Socket()
                    socket.soTimeout = timeoutMs
                    vpnService.protect(socket)
                    socket.connect(InetSocketAddress(proxy.host ?: "", proxy.port), timeoutMs)

                    latencies.add((System.currentTimeMillis() - startTime).toInt())
                    // 标记连接成功
                    limiter.release()

                } catch (e: Exception) {
                    // 标记连接失败
                    limiter.recordFailure(acquired)
                } finally {
                    try {
                        socket?.close()
                    } catch (e: Exception) {
                        // 忽略关闭错误
                    }
                }

                // 任何完成的ping都算作一次尝试
                completedCount.incrementAndGet()

                val elapsed = System.currentTimeMillis() - startTime
                // Pads each attempt to the full timeout, so a 40 ms connect still keeps its task
                // alive until about 3000 ms.
                val delayTime = max(timeoutMs - elapsed, 0L)
                delay(delayTime)
            }
            tasks.add(pingTask)
        }
        delay(1000)
        // 启动所有任务，等待任一任务完成
        select<Unit> {
            // select returns after the first task finishes. That is the watchdog once all six
            // attempts are counted or about 30 rounds of 100 ms pass, or an attempt once its
            // padding ends.
            tasks.forEach { task ->
                task.onAwait { }
            }
        }


        // 处理结果
        if (latencies.isEmpty()) {
            return -2 // 全部失败
        }

        if (latencies.size < 3) {
            // 有效结果太少，返回平均值
            return latencies.average().toInt()
        }


        // 去掉一个最小值和一个最大值后计算平均值
        val min = latencies.min().toInt()
        // With latencies 40, 50, 60 and 200, removing the minimum and the maximum leaves 50 and
        // 60, so the result is 55.
        latencies.remove(min)

        val max = latencies.max().toInt()
        latencies.remove(max)

        return latencies.average().toInt()

    }
}
