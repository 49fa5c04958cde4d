package com.miderex.core.net

import app.client.core.proxy.QosGuard
import kotlinx.coroutines.withTimeout
import org.xbill.DNS.Message
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

/** The QoS guard's round-trip samples through the proxy [host]:[port]: keeps the last [size] RTTs and the loss rate. */
class QosSession(val host: String, val port: Int, private val size: Int) {
    private val rtts = ConcurrentLinkedQueue<Long>()
    private val sent = AtomicInteger(0)
    private val received = AtomicInteger(0)

    /** Sends [query] through the local SOCKS server [local]; returns the round trip in ns, or -1 on failure. */
    suspend fun requestSocket(guard: QosGuard, query: Message, local: InetSocketAddress, remote: InetSocketAddress, timeout: Int): Long {
        sent.incrementAndGet()
        val start = System.nanoTime()
        return try {
            val buffer = ByteBuffer.allocate(1024).put(query.toWire())
            buffer.flip()
            withTimeout(timeout.toLong()) { guard.forward(buffer, local, SocketChannel.open()) }
            System.nanoTime() - start
        } catch (e: Exception) {
            -1L
        }
    }

    fun requestRTT(result: Long): Long = result

    fun add(rttNs: Long) {
        received.incrementAndGet()
        rtts.add(rttNs)
        while (rtts.size > size) rtts.poll()
    }

    fun lossRate(): Float = if (sent.get() == 0) 1f else (1f - received.get().toFloat() / sent.get()).coerceIn(0f, 1f)

    /** Mean round trip in ms (0 without samples). */
    fun score(): Float = if (rtts.isEmpty()) 0f else rtts.average().toFloat() / 1_000_000f
}
