/*
 * Repeatedly measures how well a proxy reaches a set of well-known hosts and reports the results
 * through a callback. looper runs testQuality back to back while the running flag holds. Each test
 * starts one check per host on the guard's single-thread dispatcher and one 30-second timer per
 * system network, and it ends when any of them completes. Every test yields a score, a loss rate
 * and a blocked flag, and live updates are pushed as each successful round trip is recorded.
 * forward sends a prepared buffer over a TCP or UDP channel and reads the reply, waiting on
 * readiness through channelWaiter.
 */
package app.client.core.proxy

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import com.miderex.core.model.Proxy
import proxy.core.dns.client.BufferPool
import proxy.core.dns.client.ChannelWaiter
import proxy.core.dns.client.HostPort
import com.miderex.core.net.QosSession
import proxy.core.dns.config.AppPaths
import proxy.core.runtime.util.KeyCodec.ChannelCloser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.Type
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class QosGuard(
    val context: Context,
    val proxy: Proxy
) {
    /**
     * Host checks and holderFactory jobs share this one thread, so they interleave only at
     * suspension points.
     */
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Starts true. Once it is false, looper stops, try2UpdateQosObservers stays silent and the UDP
     * receive loop in forward gives up.
     */
    val running = AtomicBoolean(true)
    /**
     * Shuffled in place at the start of each test. Its size (19) sets the number of host checks
     * and the buffer pool size, and doubled (38) it is the third QosSession argument.
     */
    val targetHosts = arrayListOf(
        "www.google.com",
        "www.youtube.com",
        "www.facebook.com",
        "www.pornhub.com",
        "www.instagram.com",
        "www.amazon.com",
        "www.xvideos.com",
        "www.xnxx.com",
        "www.twitter.com",
        "www.netflix.com",
        "www.whatsapp.com",
        "www.reddit.com",
        "www.googletagservices.com",
        "pagead2.googlesyndication.com",
        "pagead2.googleadservices.com",
        "googleads.g.doubleclick.net",
        "lh3.googleadsserving.cn",
        "tpc.googlesyndication.com",
        "www.google-analytics.com")

    var resolver: Job? = null

    /**
     * Used only for its framing helpers in forward; the address actually contacted there is the
     * remote argument.
     */
    internal val dnsServer = HostPort("8.8.8.8", 53)
    val channelWaiter = ChannelWaiter(dispatcher)
    private var bufferPoolCache: BufferPool? = null
    private val bufferPool: BufferPool
        get() {
            // Created on first read with the host count, then reused for the guard's lifetime.
            if (bufferPoolCache == null) {
                bufferPoolCache = BufferPool("Qos", targetHosts.size)
            }
            return bufferPoolCache!!
        }
    val localAddress = InetSocketAddress("127.0.0.1", AppPaths.INSTANCE.getLocalSocks5Port())

    val hostKey get() = proxy.host

    /** A job queued behind the guard's pending work on its dispatcher. */
    fun holderFactory(key: String?): Job = GlobalScope.launch(dispatcher) { logDebug { "dnsguard $key drained" } }

    /**
     * Shuts down the executor behind dispatcher, the thread that host checks and holderFactory
     * jobs run on.
     */
    fun onClosed() = dispatcher.close()

    /**
     * Returns the same buffer, now holding the reply, after closing the channel. Other channel
     * types leave it untouched apart from the position reset.
     */
    suspend fun forward(buffer: ByteBuffer, remote: SocketAddress, channel: SelectableChannel): ByteBuffer {
        buffer.position(0)
        when (channel) {
            is SocketChannel -> {
                // Non-blocking mode makes connect, write and read return at once, so each loop
                // waits for readiness through channelWaiter before retrying.
                channel.configureBlocking(false)
                channel.connect(remote)
                val writeBuffer = dnsServer.wrapTcp(buffer)
                while (!channel.finishConnect()) {
                    channelWaiter.waitFor(channel, SelectionKey.OP_CONNECT)
                }
                // Writes may be partial, so the loop waits for writability until every framed byte
                // is sent.
                while (channel.write(writeBuffer) >= 0 && writeBuffer.hasRemaining()) {
                    channelWaiter.waitFor(channel, SelectionKey.OP_WRITE)
                }
                // The request buffer is reused for the reply, so it is cleared before readResponse
                // fills it.
                buffer.clear()
                dnsServer.readResponse(
                    buffer,
                    { channel.read(it) },
                    { channelWaiter.waitFor(channel, SelectionKey.OP_READ) }
                )
                ChannelCloser.close(channel, QosGuard::class.java.simpleName + "-forward")
            }

            is DatagramChannel -> {
                channel.configureBlocking(false)
                channelWaiter.waitFor(channel, SelectionKey.OP_WRITE)
                val writeBuffer = dnsServer.wrapUdp(buffer)
                // A send that moves no bytes fails the call with IllegalStateException.
                check(channel.send(writeBuffer, remote) > 0)

                buffer.clear()
                // Datagrams from any sender other than remote are dropped and the buffer is
                // cleared. The loop also ends without a matching reply once running turns false.
                while (running.get()) {
                    channelWaiter.waitFor(channel, SelectionKey.OP_READ)
                    val from = channel.receive(buffer)
                    if (from == remote) {
                        break
                    }
                    buffer.clear()
                }
                buffer.flip()
                dnsServer.unwrap(buffer)
                ChannelCloser.close(channel, QosGuard::class.java.simpleName + "-forward")
            }

            else -> {}
        }
        return buffer
    }

    @Suppress("DEPRECATION")
    fun hasNetworkTransport(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing ConnectivityManager yields no networks, and so false.
        var networks: Array<Network> = cm?.allNetworks ?: emptyArray()
        for (net in networks) {
            val cm1 = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val caps = cm1?.getNetworkCapabilities(net)
            // True when any network has one of these transports. Wi-Fi Aware and LoWPAN are
            // checked only on API 26 and 27 and up, where they exist, and a VPN-only network does
            // not count.
            if ((caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false)
                || (caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false)
                || (caps?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ?: false)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
                || (caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN))
            ) {
                return true
            }
        }

        return false
    }

    suspend fun looper(
        updateQos: (upload: Float, download: Float, blocked: Boolean) -> Unit
    ) {
        val qosSession = QosSession(proxy.host!!, proxy.port, targetHosts.size * 2)
        // compareAndSet(true, true) changes nothing; it only reads whether running is still true.
        if (running.compareAndSet(true, true)) {
            val qosValues = testQuality(
                qosSession,
                this::try2UpdateQosObservers,
                updateQos
            )
            // The result order is score, loss rate, blocked-as-1f, so updateQos receives the loss
            // rate as upload and the score as download. This matches the order the host checks
            // broadcast.
            var qos1 = qosValues[0]
            var qos2 = qosValues[1]
            var qos3 = qosValues[2] == 1f

            while (true) {
                if (running.get()) {
                    updateQos(qos2, qos1, qos3)
                }
                // Checked after the report, so a guard stopped during a test exits without
                // starting another.
                if (!running.compareAndSet(true, true)) {
                    break
                }
                val newQosValues = testQuality(
                    qosSession,
                    this::try2UpdateQosObservers,
                    updateQos
                )
                qos1 = newQosValues[0]
                qos2 = newQosValues[1]
                qos3 = newQosValues[2] == 1f
            }
        }
    }

    /**
     * Drops updates once running is false, so a check still in flight cannot report after the
     * guard stops.
     */
    private fun try2UpdateQosObservers(
        updateQos: (upload: Float, download: Float, blocked: Boolean) -> Unit,
        upload: Float,
        download: Float,
        blocked: Boolean
    ) {
        if (running.get()) {
            updateQos(upload, download, blocked)
        }
    }

    /**
     * With no usable transport, a failing connectivity lookup or no proxy host, it returns [0, 1,
     * 1] at once: zero score, full loss and blocked.
     */
    suspend fun testQuality(
        qosSession: QosSession,
        broadcastEvent: (updateQos: (upload: Float, download: Float, blocked: Boolean) -> Unit, upload: Float, download: Float, blocked: Boolean) -> Unit,
        updateQos: (upload: Float, download: Float, blocked: Boolean) -> Unit
    ): List<Float> {
        try {
            if (!hasNetworkTransport()) {
                return listOf(0f, 1f, 1f)
            }
        } catch (e: Exception) {
            return listOf(0f, 1f, 1f)
        }
        if (proxy.host == null) {
            return listOf(0f, 1f, 1f)
        }

        val calls = targetHosts.size
        val timeout = 30000
        // Stays true unless a host check records a positive round trip or the last network timer
        // recomputes it.
        var blocked = true
        val deferreds = ArrayList<Deferred<Unit>>()
        targetHosts.shuffle()

        // Every check sends this same A query; only the destination address changes per host.
        val query = Message.newQuery(
            Record.newRecord(
                Name.fromString("www.google.com."),
                Type.A,
                DClass.IN,
                120L
            )
        )
        for (i in 0 until calls) {
            val deferred = GlobalScope.async(dispatcher, CoroutineStart.LAZY) {
                val domain = targetHosts[i]
                // The host name becomes an address at the session's port. Only a positive round
                // trip time is added to the session and broadcast, so a failed check changes
                // nothing.
                val socketAddress = InetSocketAddress(domain, qosSession.port)
                val requestSocket = qosSession.requestSocket(this@QosGuard, query, localAddress, socketAddress, timeout)
                val rttNs = qosSession.requestRTT(requestSocket)
                if (rttNs > 0) {
                    qosSession.add(rttNs)
                    blocked = false
                    broadcastEvent(
                        updateQos,
                        qosSession.lossRate(),
                        qosSession.score(),
                        blocked
                    )
                }
            }
            deferreds += deferred
        }
        // With no networks there are no timers, and the test waits on host checks alone.
        val networkList = (ChannelCloser.connectivityManager(context)?.allNetworks ?: emptyArray<Network>())
        val deferredCount = networkList.size
        val completedCount = AtomicInteger(0)

        for (network in networkList) {
            val deferredNetwork = GlobalScope.async(Dispatchers.Default, CoroutineStart.LAZY) {
                // each network gives the host checks the whole timeout
                delay(timeout.toLong())
                // Only the timer that brings the count up to the network count recomputes blocked.
                // With two networks, the first timer counts 1 and leaves blocked alone; the second
                // counts 2 and sets blocked to whether no entry in deferreds has completed.
                if (completedCount.incrementAndGet() >= deferredCount) {
                    blocked = deferreds.none { it.isCompleted }
                }
            }
            deferreds += deferredNetwork
        }

        // the first check to finish ends the test
        select<Unit> {
            // Whichever entry finishes first ends the race, whether it is a timer or a host check,
            // even one that recorded nothing.
            for (deferred in deferreds) {
                deferred.onAwait { }
            }
        }
        // Cancels the others without waiting for them, so the next test may start while they wind
        // down.
        deferreds.forEach { it.cancel() }

        // Score and loss rate come from the session, which looper keeps across tests.
        return listOf(
            qosSession.score(),
            qosSession.lossRate(),
            if (blocked) 1f else 0f
        )
    }
}
