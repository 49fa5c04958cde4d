package com.app.core.dns

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runInterruptible
import proxy.core.dns.client.Dns2Socks5Client
import proxy.core.dns.client.sendDirectIps
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference

/** The system resolution of [ResolveByteBuffer]: the host app's cache, else the resolver on the underlying network. */
class ResolveSuspendLambda(private val r: ResolveByteBuffer) : suspend (CoroutineScope) -> ByteBuffer {
    override suspend fun invoke(scope: CoroutineScope): ByteBuffer {
        val host = r.host.get() ?: r.request.question.name.toString(true)
        val ipv6 = r.request.question.type == 28
        val type = if (ipv6) "AAAA" else "A"
        val cached = r.client.getHost(host, type)
        val addresses = if (cached.isNotEmpty()) {
            cached.map { InetAddress.getByName(it) }
        } else {
            r.client.resolver(host).filter { if (ipv6) it is Inet6Address else it is Inet4Address }
                .also { list -> if (list.isNotEmpty()) r.client.insertHost(host, type, list.map { it.hostAddress!! }) }
        }
        return Dns2Socks5Client.buildResponse(r.request, addresses, buffer = r.buffer)
    }
}

/** The LIGHTVB2 probe: a fixed query through the native SOCKS client, so that it calls the protect server. */
class TestQueryLambda(private val r: ResolveByteBuffer) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = r.client.sendDirectIps(ByteBuffer.allocate(512))
}

/** Sends the request straight to the upstream server (outside the tunnel) and reads the answer into the buffer. */
class QueryUpstreamLambda(
    private val r: ResolveByteBuffer,
    private val socket: AtomicReference<DatagramSocket?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = runInterruptible {
        val datagram = socket.get()!!
        r.client.vpnService.protect(datagram)
        val query = r.request.toWire()
        datagram.send(DatagramPacket(query, query.size, InetSocketAddress(r.client.upstream.host, r.client.upstream.port)))
        val packet = DatagramPacket(r.buffer.array(), r.buffer.capacity())
        datagram.receive(packet)
        r.buffer.clear()
        r.buffer.position(packet.length)
        r.buffer.flip()
        Unit
    }
}

/** State of the LIGHTVB2 probe; reset at each probe. */
class LightTestSession {
    @Volatile
    var startTime = 0L

    fun reset() {
        startTime = System.currentTimeMillis()
    }

    companion object {
        val instance = LightTestSession()
    }
}

object LogUnsupportedOpcode : () -> String { override fun invoke() = "unsupported opcode, resolve by system" }
object LogNonIpv4Query : () -> String { override fun invoke() = "not an A query, resolve by system" }
object LogUpstreamError : () -> String { override fun invoke() = "local host upstream query error" }
object LogSocketCloseError : () -> String { override fun invoke() = "close upstream socket error" }
object LogServFailResponse : () -> String { override fun invoke() = "not running or no network, servfail" }

class LogTestRequest(private val r: ResolveByteBuffer, private val ipv6: Boolean) : () -> String {
    override fun invoke() = "test request ${r.host.get()} ipv6=$ipv6"
}

class LogLightTestRequest(private val r: ResolveByteBuffer, private val ipv6: Boolean) : () -> String {
    override fun invoke() = "light test request ${r.host.get()} ipv6=$ipv6"
}

class LogLightTestStart(private val r: ResolveByteBuffer) : () -> String {
    override fun invoke() = "light test start ${r.host.get()}"
}

class LogAdmobRequest(private val r: ResolveByteBuffer) : () -> String {
    override fun invoke() = "admob request ${r.host.get()}"
}

class LogAdmobResponse(private val r: ResolveByteBuffer) : () -> String {
    override fun invoke() = "admob response ${r.host.get()}"
}

class LogCustomRequest(private val r: ResolveByteBuffer) : () -> String {
    override fun invoke() = "custom request ${r.host.get()}"
}

class LogLocalRequest(private val r: ResolveByteBuffer) : () -> String {
    override fun invoke() = "local request ${r.host.get()}"
}

class LogUpstreamRequest(private val r: ResolveByteBuffer) : () -> String {
    override fun invoke() = "upstream request ${r.host.get()}"
}

class LogIpv6Request(private val r: ResolveByteBuffer) : () -> String {
    override fun invoke() = "ipv6 request ${r.host.get()} answered empty"
}

class LogSingleLabelRequest(private val r: ResolveByteBuffer) : () -> String {
    override fun invoke() = "single label request ${r.host.get()} answered nxdomain"
}

class LogTimeout(private val r: ResolveByteBuffer) : () -> String {
    override fun invoke() = "resolve ${r.host.get()} timeout"
}
