/*
 * Runs a local SOCKS5 proxy process for one configured proxy and measures its quality through it.
 * start launches the native binary in a Guard loop that starts it again after each exit. testQos
 * waits for the process to accept, then runs one ForwardDnsQuery job per query, a status probe and
 * a generate_204 request, and folds the shared Qos counters and collected durations into five
 * numbers. sendAndReceive and sendQuery carry the TCP and UDP exchanges and suspend on
 * channelWaiter instead of blocking, and context and proxyConfig must be set before anything reads
 * them.
 */
package app.client.core.proxy

import proxy.core.runtime.util.KeyCodec.ChannelCloser
import app.core.net.common.QosCounters as Counter
import proxy.core.dns.client.HostPort
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import logging.core.api.level.LogLevel
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max
import android.content.Context
import com.miderex.core.model.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.selects.select
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.Type
import proxy.core.dns.client.ChannelWaiter
import proxy.core.dns.client.Qos
import proxy.core.dns.client.tcpUnwrapReadLoop
import vpn.core.logging.output.LineOwner
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random

class LocalProxyQosServer() {
    /**
     * Counts an attempt in qosCounter, then a success only if the answer text contains "204"
     * anywhere; every exception, such as a null host at the !! below, a withTimeout timeout or a
     * non-204 answer, counts as a failure. It first waits elapseFactor * qosExistTime /
     * punishFactor / 2 ms, e.g. 2 * 5000 / 1 / 2 = 5000 ms; testQos passes elapseFactor 0, so it
     * sends at once.
     */
    suspend fun forwardHttp(host: AtomicReference<String?>, elapseTime: Long, qosExistTime: Int, punishFactor: Int, elapseFactor: Int) {
        val possibleWaitTime = qosExistTime.toFloat() / punishFactor / 2
        delay((elapseFactor * possibleWaitTime).toLong())
        val request = "GET /generate_204 HTTP/1.1\r\n" +
                "Host: www.google.com\r\n" +
                "User-Agent: okhttp-${(2..9).random()}\r\n" +
                "Accept: */*\r\n" +
                "cache-control: no-cache\r\n\r\n"
        var socketChannel: SocketChannel? = null
        try {
            Counter.increaseTotal(qosCounter)
            val bf = ByteBuffer.allocate(250)
            bf.clear()
            bf.put(request.toByteArray())
            bf.flip()
            // Opened outside sendAndReceive so the finally block closes it on success, failure or
            // timeout.
            socketChannel = SocketChannel.open()
            val receiveBuffer = withTimeout(qosExistTime.toLong()) {
                sendAndReceive(HostPort(host.get()!!, 80), bf, proxyAddress, socketChannel!!)
            }
            val response = String(receiveBuffer.array(), receiveBuffer.position(), receiveBuffer.limit() - receiveBuffer.position())
            if (response.contains("204")) {
                Counter.increaseSuccess(qosCounter)
                ForwardHttpLogMessage(response)
            } else {
                throw IllegalStateException("not a valid http 204 response -> $response")
            }
        } catch (e: Exception) {
            Counter.increaseFailure(qosCounter)
            val level = LogLevel.ERROR
        } finally {
            socketChannel?.let { ChannelCloser.close(it, "${LocalProxyQosServer::class.java.simpleName}-forwardHttp-finally") }
        }

        // Hold the call until qosExistTime has passed since elapseTime.
        val remainingWaitTime = max(qosExistTime - (System.currentTimeMillis() - elapseTime), 0L)
        // E.g. qosExistTime 5000 with 1200 ms spent since elapseTime waits 3800 ms; max gives 0
        // once that time has already passed.
        delay(remainingWaitTime)
    }

    /** The app context (for the native binaries), the proxy under test and the protect socket path of its process. */
    lateinit var context: Context
    lateinit var proxyConfig: Proxy
    var protectFile: File? = null

    /**
     * The no-arg constructor leaves the lateinit fields unset; reading context or proxyConfig
     * before this, including through the lazy counters or ipInfo, throws
     * UninitializedPropertyAccessException.
     */
    constructor(context: Context, proxyConfig: Proxy, protectFile: File?) : this() {
        this.context = context
        this.proxyConfig = proxyConfig
        this.protectFile = protectFile
    }

    /** Local SOCKS5 (TCP and UDP) address of the proxy process under test. */
    val address = InetSocketAddress("127.0.0.1", 2600 + Random.nextInt(700))
    /**
     * Both getters return the one address, whose port is picked once per instance in 2600 to 3299
     * and passed to the process with -l.
     */
    val proxyAddress: SocketAddress get() = address
    val dnsServerAddress: SocketAddress get() = address

    /** The DNS server the test queries go to, through the proxy. */
    internal val dnsServer = HostPort("8.8.8.8", 53)

    /** Host of the status page probe (the proxy server itself). */
    var serverHostSource: () -> String? = { proxyConfig.host }

    /** Exit country of the proxy. */
    class IpInfo(val countryCode: String?)

    val ipInfo get() = IpInfo(proxyConfig.abbreviation)

    val workContext: CoroutineContext = Dispatchers.IO
    val channelWaiter = ChannelWaiter(Dispatchers.IO)

    /** DNS query counters, status probe counters and generate_204 counters. */
    val stats by lazy { Qos(proxyConfig.host ?: "", proxyConfig.port) }
    val counter by lazy { Qos(proxyConfig.host ?: "", 800) }
    val qosCounter by lazy { Qos("www.google.com", 80) }

    var guard: Guard? = null

    /**
     * Logs any Exception from block at debug level instead of rethrowing; Errors still propagate.
     */
    fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            logDebug { "${LocalProxyQosServer::class.java.simpleName} ignored $e" }
        }
    }

    /** Starts the proxy process (libabcd.so) for [proxyConfig] on [address], restarted by its [Guard]. */
    fun start(): Job {
        // A null host, password or method becomes an empty argument rather than being left out,
        // keeping each flag paired with a value.
        val command = arrayListOf(
            File(context.applicationInfo.nativeLibraryDir, "libabcd.so").absolutePath,
            "-p", proxyConfig.port.toString(), "-s", proxyConfig.host ?: "", "-k", proxyConfig.password ?: "",
            "-m", proxyConfig.method ?: "", "-b", address.hostString, "-l", address.port.toString(), "-t", "60", "-u"
        )
        protectFile?.let { command += listOf("--protect_path", it.absolutePath) }
        command += "-V"
        val started = Guard(command, context.noBackupFilesDir)
        // guard is set before launch and holder right after, so both are in place once start
        // returns.
        guard = started
        started.holder = GlobalScope.launch(workContext) { started.startInternal() }
        return started.holder!!
    }

    suspend fun close() = closeInternal()

    /**
     * The QoS test of [proxyConfig] through the local proxy process: waits up to [connectTimeout] ms for it to
     * accept, then within [interval] ms sends [queries] staggered DNS queries, the server status probe and
     * generate_204. Result: [errorRate, dropRate, tcpFailRate, ping ms, status (1/0, 2 unknown)] and, for US
     * exits, the tracked hosts' addresses.
     */
    suspend fun testQos(connectTimeout: Int = 5000, interval: Int = 5000, queries: Int = domains.size): Pair<List<Float>, HashMap<String, String>?> =
        coroutineScope {
            // Two waits race; whichever finishes first decides connected, even with false while
            // the other might still succeed, and both are cancelled after.
            val waits = listOf(
                async { TestQosJob1Coroutine(this@LocalProxyQosServer, connectTimeout).invoke(this) },
                async { TestQosJob2Coroutine(connectTimeout).invoke(this) }
            )
            val connected = select<Boolean> { waits.forEach { wait -> wait.onAwait { it } } }
            waits.forEach { it.cancel() }
            // No connection gives the worst case: all three rates 1, ping -1, status 2 and no host
            // map.
            if (!connected) return@coroutineScope Pair(listOf(1f, 1f, 1f, -1f, 2f), null)
            val results = HashMap<String, String>()
            val firstGoogle = AtomicBoolean(false)
            val googleIp = AtomicReference<String?>(null)
            val completed = AtomicInteger(0)
            val durations = ConcurrentLinkedQueue<Int>()
            val status = AtomicReference<Float?>(null)
            // queries defaults to domains.size (15). The generate_204 job passes elapseFactor 0,
            // so it sends at once and holds until interval ms have passed.
            val jobs = (0 until queries).map { index ->
                launch {
                    ForwardDnsQuery(index, this@LocalProxyQosServer, queries, interval, results, firstGoogle, googleIp,
                        completed, durations, AtomicReference(null)).invoke(this)
                }
            } + launch { ForwardHttpSuspend(this@LocalProxyQosServer, interval, status, AtomicReference(null)).invoke(this) } +
                launch { forwardHttp(AtomicReference("www.google.com"), System.currentTimeMillis(), interval, 1, 0) }
            TestQosTimeoutJobCoroutine(interval, queries, completed).invoke(this)
            jobs.joinAll()
            // E.g. durations 120, 80 and 100 give a ping of 100; none gives -1.
            val ping = if (durations.isEmpty()) -1f else durations.average().toFloat()
            // Host results return only when the country code equals "us" ignoring case; a null
            // code compares false.
            Pair(
                listOf(stats.getErrorRate(), stats.getDropRate(), qosCounter.getDropRate(), ping, status.get() ?: 2f),
                if (ipInfo.countryCode.equals("us", true)) results else null
            )
        }

    /** Sends [request] to [target] through the SOCKS5 server at [proxy] on [channel] and returns the HTTP answer. */
    internal suspend fun sendAndReceive(target: HostPort, request: ByteBuffer, proxy: SocketAddress, channel: SocketChannel?): ByteBuffer {
        // A null channel throws NullPointerException here; non-blocking mode makes each step below
        // suspend on channelWaiter instead of blocking a thread.
        val sc = channel!!
        sc.configureBlocking(false)
        sc.connect(proxy)
        while (!sc.finishConnect()) {
            channelWaiter.await(sc, SelectionKey.OP_CONNECT)
        }
        // Sized exactly for the six header bytes, the encoded target and the request's remaining
        // bytes, so one buffer carries the whole send.
        val out = ByteBuffer.allocate(6 + target.bytes.size + request.remaining())
        out.put(byteArrayOf(5, 1, 0, 5, 1, 0)).put(target.bytes).put(request).flip()
        while (out.hasRemaining()) {
            // Writes may be partial; it waits for OP_WRITE only when nothing was written and loops
            // until all is sent.
            if (sc.write(out) == 0) channelWaiter.await(sc, SelectionKey.OP_WRITE)
        }
        val response = ByteBuffer.allocate(4096)
        val readMore: suspend () -> Unit = { channelWaiter.await(sc, SelectionKey.OP_READ) }
        target.tcpUnwrap(response, { sc.read(it) }, readMore)
        // The position left after tcpUnwrap becomes the start of the returned data.
        val offset = response.position()
        // Moving position to the end of the bytes held and opening limit to capacity makes later
        // reads append rather than overwrite; a read of -1 throws EOFException.
        response.position(response.limit()).limit(response.capacity())
        tcpUnwrapReadLoop(offset, response, readMore) { if (sc.read(it) < 0) throw EOFException() }
        // flip sets limit to the end of all data read, then position jumps back to offset.
        response.flip().position(offset)
        return response
    }

    internal suspend fun probe(target: HostPort, request: ByteBuffer, proxy: SocketAddress, channel: SocketChannel?): Any =
        sendAndReceive(target, request, proxy, channel)

    /** Sends the DNS query in [packet] to [dnsServer] through the SOCKS5 UDP relay at [remote]; returns the answer. */
    suspend fun sendQuery(packet: ByteBuffer, remote: SocketAddress, channel: DatagramChannel?): ByteBuffer {
        val dc = channel!!
        // The caller leaves position at the end of the query; flip makes those bytes readable for
        // wrapUdp, and check throws IllegalStateException if send wrote nothing.
        packet.flip()
        dc.configureBlocking(false)
        check(dc.send(dnsServer.wrapUdp(packet), remote) > 0)
        // The same buffer receives the answer, so its capacity bounds the answer size;
        // DatagramChannel silently drops the rest of a larger datagram.
        packet.clear()
        while (true) {
            channelWaiter.await(dc, SelectionKey.OP_READ)
            // Datagrams from other senders are discarded; a null from receive, when nothing is
            // waiting, also loops back to wait.
            if (dc.receive(packet) == remote) break
            packet.clear()
        }
        packet.flip()
        dnsServer.unwrap(packet)
        return packet
    }

    /** Keeps the proxy process running: restarts it when it exits, until its [holder] job is cancelled. */
    inner class Guard(@JvmField val command: List<String>, val workDir: File?) {
        var process: Process? = null
        var restartCount = 0
        var holder: Job? = null
        val processName: String get() = File(command.first()).name

        /** Hands each line of [stream] to [action] on a reader thread. */
        fun drain(stream: InputStream, action: (String) -> Any?) = thread(name = "$processName-drain") {
            // IOException is swallowed, so closing the stream mid-read ends the thread quietly.
            try {
                stream.bufferedReader().forEachLine { action(it) }
            } catch (e: IOException) {
            }
        }

        /**
         * Starts the process, waits for its exit, pauses 1 s and starts it again while the scope
         * is active; a failed start ends the loop for good, with no retry.
         */
        suspend fun serve() = coroutineScope {
            while (isActive) {
                logDebug(ProcessStartMessage(this@Guard))
                val started = try {
                    ProcessBuilder(command).directory(workDir).start()
                } catch (e: IOException) {
                    logDebug(ProcessExceptionMessage(this@Guard))
                    break
                }
                process = started
                LineOwner(this@Guard).run()
                ErrorStreamDrainAction(this@Guard).invoke()
                val exitCode = try {
                    // runInterruptible lets cancellation interrupt waitFor; the finally destroys
                    // the process after both a normal exit and a cancellation.
                    runInterruptible(Dispatchers.IO) { started.waitFor() }
                } finally {
                    started.destroy()
                }
                logDebug(UnexpectedExitMessage(this@Guard, exitCode))
                restartCount++
                logDebug(ReconnectAction(this@Guard, exitCode))
                delay(1000)
            }
        }
    }

    companion object {
        /** The hosts the test resolves through the proxy, in turn. */
        val domains = listOf(
            "www.google.com", "www.youtube.com", "www.facebook.com", "www.instagram.com", "www.amazon.com",
            "www.twitter.com", "www.netflix.com", "www.whatsapp.com", "www.reddit.com", "www.googletagservices.com",
            "pagead2.googlesyndication.com", "pagead2.googleadservices.com", "googleads.g.doubleclick.net",
            "tpc.googlesyndication.com", "www.google-analytics.com"
        )

        fun domainFor(index: Int) = domains[index % domains.size]

        /**
         * Builds an A/IN query in wire form; the trailing dot makes the name absolute, which
         * dnsjava's Record.newRecord requires.
         */
        fun dnsQueryFor(index: Int): ByteArray =
            Message.newQuery(Record.newRecord(Name.fromString(domainFor(index) + "."), Type.A, DClass.IN)).toWire()
    }
}
