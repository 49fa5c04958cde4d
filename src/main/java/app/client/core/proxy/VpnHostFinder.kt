/*
 * Runs one probe that resolves a configured host name through a specific Android Network and
 * checks the resolved address against a fixed expected value. The outcome goes into shared
 * atomics: a match sets result to true, and each failure bumps the shared failure counter. Every
 * run is padded so it lasts at least timeoutMillis.
 */
package app.client.core.proxy

import android.net.Network
import app.client.core.config.ConfigStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class VpnHostFinder(
    private val scope: CoroutineScope,
    private val network: Network,
    private val hostRef: AtomicReference<InetAddress?>,
    private val result: AtomicReference<Boolean?>,
    private val maxFailures: Int,
    private val failures: AtomicInteger,
    private val timeoutMillis: Int
) {
    suspend fun run() {
        val time = System.currentTimeMillis()

        try {
            // message objects are created but never logged
            StartProbeLog()
            val address = network.getByName(ConfigStore.getValue("VB2LIGHT"))
            // A resolution exception and a mismatched address both land in the catch block.
            if (address.hostAddress != "172.19.0.3")  {
                throw IllegalArgumentException("not the correct dns ip")
            }

            FoundHostLog(address)
            result.set(true)

        } catch (ex: Exception) {
            ProbeErrorLog(time)

            // With maxFailures 3, the third failure sets false; earlier failures leave result
            // unchanged.
            if (failures.incrementAndGet() >= maxFailures) {
                result.set(false)
            }
        }

        val elapsed = System.currentTimeMillis() - time
        // With timeoutMillis 1000 and 300 ms elapsed, this waits 700 ms; an overrun waits zero.
        delay(maxOf(timeoutMillis - elapsed, 0L))
    }

    inner class StartProbeLog : () -> Any? {
        override fun invoke(): Any? = " start find test vpn host on network=" + network.toString()
    }

    inner class FoundHostLog(private val host: InetAddress) : () -> Any? {
        override fun invoke(): Any? = " find test vpn host on network=" + network.toString() + " and host=" + host.hostName + " address=" + host.hostAddress
    }

    inner class ProbeErrorLog(private val start: Long) : () -> Any? {
        override fun invoke(): Any? = " find test vpn host on network=" + network.toString() + " error time=" + (System.currentTimeMillis() - start)
    }

}
