package engine.base.core.ads

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import proxy.core.dns.client.BypassHosts
import proxy.core.dns.client.HostPort
import java.io.DataInputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer

/**
 * DNS probes of the QoS test, sent through a proxy's local SOCKS5 port to [DNS_SERVER]; also finds the addresses the
 * proxy's exit sees for the tracked ad hosts ([BypassHosts.bypassDomains]).
 */
class AdsHostTester(private val dispatcher: CoroutineDispatcher) {
    /** One A query for [host]: the round trip in ms (-1 without an answer), the rcode and the first address. */
    suspend fun query(socks: InetSocketAddress, host: String): Triple<Long, Int, String?> = withContext(dispatcher) {
        val start = System.currentTimeMillis()
        try {
            Socket().use { socket ->
                socket.soTimeout = 5000
                socket.connect(socks, 5000)
                val query = Message.newQuery(Record.newRecord(Name.fromString("$host."), Type.A, DClass.IN))
                val out = DNS_SERVER.wrapTcp(ByteBuffer.wrap(query.toWire()))
                socket.getOutputStream().write(out.array(), 0, out.limit())
                val input = DataInputStream(socket.getInputStream())
                // greeting reply (2 bytes), CONNECT reply head (4 bytes), bound address and port
                val head = ByteArray(6).also { input.readFully(it) }
                val skip = when (head[5].toInt()) { 1 -> 4; 4 -> 16; else -> input.readUnsignedByte() }
                input.readFully(ByteArray(skip + 2))
                val answer = Message(ByteArray(input.readUnsignedShort()).also { input.readFully(it) })
                val ip = answer.getSectionArray(Section.ANSWER).filterIsInstance<ARecord>().firstOrNull()?.address?.hostAddress
                Triple(System.currentTimeMillis() - start, answer.header.rcode, ip)
            }
        } catch (e: Exception) {
            Triple(-1L, -1, null)
        }
    }

    /** The tracked ad hosts and the first address the proxy behind [socks] resolves for each. */
    suspend fun hostIps(socks: InetSocketAddress): HashMap<String, String> {
        val result = HashMap<String, String>()
        for (host in BypassHosts.bypassDomains.toList()) {
            query(socks, host).third?.let { result[host] = it }
        }
        return result
    }

    /** A job that completes once the probes queued on [dispatcher] are done. */
    fun stop(dispatcher: CoroutineDispatcher): Job = GlobalScope.launch(dispatcher) { }

    companion object {
        internal val DNS_SERVER = HostPort("8.8.8.8", 53)
    }
}
