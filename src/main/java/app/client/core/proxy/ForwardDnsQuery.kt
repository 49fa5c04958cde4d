/*
 * Sends one DNS query of a staggered QoS probe over a fresh UDP channel and records how it went.
 * Each instance runs as a suspending function that waits for its slot, sends the query built for
 * its index and, when the country code is "us" and the domain is tracked, stores the first
 * A-record address in the shared results map. Shared atomics count completions, keep the first
 * google.com address and collect durations, and the run then waits out the rest of the interval.
 */
package app.client.core.proxy

import app.core.net.common.QosCounters as QueryCounters
import proxy.core.dns.client.BypassHosts.INSTANCE as TrackedDomains
import proxy.core.runtime.util.KeyCodec.ChannelCloser as ChannelUtils
import app.sdk.feature.logging.core.internal.debug.DebugLog.instance as DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import org.xbill.DNS.Message
import org.xbill.DNS.ARecord as ikil_2
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class ForwardDnsQuery(
    private val index: Int,
    private val server: LocalProxyQosServer,
    private val total: Int,
    private val intervalMs: Int,
    private val results: HashMap<String, String>,
    private val firstGoogle: AtomicBoolean,
    private val googleIpRef: AtomicReference<String?>,
    private val completed: AtomicInteger,
    private val durations: ConcurrentLinkedQueue<Int>,
    private val unused: AtomicReference<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val progress = index.toFloat() / total
        // Stagger the queries over the first half of the interval
        val sleepMs = (index * (intervalMs / total.toFloat() / 2)).toLong()
        // For example, index 3 with total 10 and intervalMs 1000 waits 3 * (1000 / 10 / 2) = 150
        // ms.
        delay(sleepMs)
        val start = System.currentTimeMillis()
        var packet = ByteBuffer.allocate(250)
        var channel: DatagramChannel? = null
        try {
            packet.clear()
            val domain = LocalProxyQosServer.domainFor(index)
            packet.put(LocalProxyQosServer.dnsQueryFor(index))
            QueryCounters.markStarted(server.stats, 0L, 1)
            channel = DatagramChannel.open()
            // A timeout throws TimeoutCancellationException, a CancellationException, so it is
            // counted as completed but not marked failed.
            packet = withTimeout(intervalMs.toLong()) {
                server.sendQuery(packet, server.dnsServerAddress, channel)
            }
            packet.compact().flip()
            // Parsing starts at the first byte whatever position compact and flip left.
            packet.position(0)
            val message = Message(packet)
            val country = server.ipInfo.countryCode
            if (country != null && country.equals("us", ignoreCase = true) && TrackedDomains.isTracked(domain)) {
                // 1 is the answer section
                val answers = message.getSectionArray(1)
                var aRecord: ikil_2? = null
                // Only the first A record is kept, and later records are ignored.
                for (answer in answers) {
                    if (answer is ikil_2) {
                        aRecord = answer
                        break
                    }
                }
                if (aRecord != null) {
                    // The key falls back to the domain itself, and a repeated key overwrites the
                    // earlier address.
                    val svcName = TrackedDomains.serviceName(domain) ?: domain
                    results[svcName] = aRecord.address.hostAddress
                    if (domain.contains("google.com", true)) {
                        // compareAndSet lets only the first google.com answer among concurrent
                        // queries set googleIpRef.
                        if (firstGoogle.compareAndSet(false, true)) {
                            googleIpRef.set(aRecord.address.hostAddress)
                        }
                    }
                }
            }
            // The counter is bumped on both the success and the exception paths, while durations
            // are recorded only on success.
            completed.incrementAndGet()
            QueryCounters.markSucceeded(server.stats, 0L, 1)
            durations.add((System.currentTimeMillis() - start).toInt())
        } catch (e: Exception) {
            completed.incrementAndGet()
            if (e !is CancellationException) {
                QueryCounters.markFailed(server.stats, 0L, 1)
                // The logger is fetched but nothing is written to it
                val log = DebugLog
            }
        } finally {
            // The channel is still null if open was never reached, and it is closed on every exit
            // path.
            channel?.let {
                ChannelUtils.closeQuietly(it, "${LocalProxyQosServer::class.java.simpleName}-forwardDnsQuery-finally")
            }
        }

        // Wait out the rest of the interval
        val elapsed = System.currentTimeMillis() - start
        // If the query took 1200 ms with a 1000 ms interval, the remaining wait is clamped to 0.
        val remaining = (intervalMs - elapsed).coerceAtLeast(0L)
        delay(remaining)
    }
}
