package proxy.core.dns.client

import android.content.Context
import android.net.ConnectivityManager
import com.app.core.dns.ResolveByteBuffer
import android.net.VpnService
import com.miderex.core.model.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xbill.DNS.ARecord
import org.xbill.DNS.AAAARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Section
import java.io.DataInputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference

/**
 * The local DNS relay (also called DnsRelay/DnsClient by its callers): answers the TUN's DNS queries on a local UDP
 * port, each through the rules of [ResolveByteBuffer]; queries can be forwarded to [upstream] over the local SOCKS5
 * server [socks5Server] (TCP) or sent straight to it.
 */
class Dns2Socks5Client(
    val vpnService: VpnService,
    val context: Context,
    val resolver: suspend (String) -> Array<InetAddress>,
    var upstream: UpstreamServer,
    val socks5Server: InetSocketAddress,
    val udpServer: InetSocketAddress,
    val whitelist: DomainFilter,
    val bypassPattern: Regex?,
    var proxy: Proxy,
    val getHost: (String, String) -> List<String>,
    val insertHost: (String, String, List<String>) -> Unit,
    val logHost: (String) -> Unit
) : CoroutineScope {
    /** [n]: AAAA queries are answered too (otherwise they get an empty answer). */
    class Config(@JvmField val n: Boolean)

    override val coroutineContext = Dispatchers.IO + SupervisorJob()
    val config = Config(false)
    var bypass = false
    var useSystemDns = false
    @Volatile
    var running = true
    private var socket: DatagramSocket? = null

    /** The context the relay's work runs in; cancelling it stops every query job. */
    val dispatcher: CoroutineContext get() = coroutineContext
    val channelSelector = ChannelWaiter(Dispatchers.IO)
    var bufferPool: BufferPool? = BufferPool("dns", 16)
    /** Queries received and not answered yet. */
    @JvmField
    val packets = ConcurrentLinkedQueue<ByteBuffer>()
    val idleTimer: IdleTimer? = IdleTimer()
    val jobs: List<Job> get() = coroutineContext[Job]?.children?.toList() ?: emptyList()

    /** Time since the last query. */
    class IdleTimer {
        @Volatile
        var lastActive = System.currentTimeMillis()

        fun touch() {
            lastActive = System.currentTimeMillis()
        }

        fun status() = "idle for ${System.currentTimeMillis() - lastActive} ms"
    }

    fun hasUsableNetwork(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetwork != null
    }

    fun onQuery(host: String) = logHost(host)

    suspend fun exchange(buffer: ByteBuffer): ByteBuffer {
        val request = Message(buffer)
        val response = ByteBuffer.allocate(MAX_SIZE)
        val host = AtomicReference<String?>(null)
        val adHost = AtomicReference<Boolean?>(null)
        val answer = ResolveByteBuffer(this, AtomicReference(null), AtomicReference(null), request, host,
            response, AtomicReference(null), adHost).invoke(this)
        // a name looked up by the rules (adHost set): its addresses and TTL go to the bypass bookkeeping (ProtectWorker, ACL)
        adHost.get()?.let { bypass ->
            Message(answer.duplicate()).getSectionArray(Section.ANSWER).filterIsInstance<ARecord>()
                .forEach { DomainManager.addOrUpdateDomain(host.get()!!, it.address.hostAddress!!, it.ttl, bypass) }
        }
        return answer
    }

    /** Sends the query in [buffer] to [upstream] through the SOCKS5 server at [addr] (TCP) and returns the answer. */
    suspend fun forward(buffer: ByteBuffer, addr: SocketAddress, udp: Boolean): ByteBuffer = withContext(Dispatchers.IO) {
        val query = ByteArray(buffer.remaining()).also { buffer.get(it) }
        Socket().use { socket ->
            socket.soTimeout = 10000
            socket.connect(addr, 10000)
            val output = socket.getOutputStream()
            val input = DataInputStream(socket.getInputStream())
            output.write(byteArrayOf(5, 1, 0) + byteArrayOf(5, 1, 0) + HostPort(upstream.host, upstream.port).bytes)
            val reply = ByteBuffer.allocate(MAX_SIZE)
            HostPort(upstream.host, upstream.port).tcpUnwrap(reply, { input.read(it.array(), it.position(), it.remaining()).also { n -> if (n > 0) it.position(it.position() + n) } }, {})
            output.write(byteArrayOf((query.size shr 8).toByte(), query.size.toByte()) + query)
            val answer = ByteArray(input.readUnsignedShort()).also { input.readFully(it) }
            ByteBuffer.wrap(answer)
        }
    }

    fun listen(address: InetSocketAddress) {
        val server = DatagramSocket(address)
        socket = server
        val packet = DatagramPacket(ByteArray(MAX_SIZE), MAX_SIZE)
        while (running) {
            try {
                server.receive(packet)
            } catch (e: Exception) {
                if (!running) break else continue
            }
            val query = ByteBuffer.wrap(packet.data.copyOf(packet.length))
            val from = packet.socketAddress
            idleTimer?.touch()
            packets.add(query)
            launch {
                try {
                    val reply = exchange(query)
                    server.send(DatagramPacket(reply.array(), reply.position(), reply.remaining(), from))
                } catch (e: Exception) {
                    ResolveErrorMessage.RESOLVE_ERROR()
                } finally {
                    packets.remove(query)
                }
            }
        }
    }

    fun close() = closeRelay()

    fun closeRelay() {
        running = false
        socket?.close()
        cancel()
    }

    companion object {
        private const val MAX_SIZE = 1500
        val adHosts = BypassHosts.bypassDomains

        fun createResponse(request: Message) = Message(request.header.id).apply {
            header.setFlag(Flags.QR.toInt())
            if (request.header.getFlag(Flags.RD.toInt())) header.setFlag(Flags.RD.toInt())
            header.setFlag(Flags.RA.toInt())
            request.question?.let { addRecord(it, Section.QUESTION) }
        }

        /** Writes into [buffer] the answer to [request] with [addresses] (A or AAAA as asked) and the given rcode. */
        fun buildResponse(
            request: Message, addresses: List<InetAddress>, extra: Any? = null, ttl: Long = 120L,
            buffer: ByteBuffer, rcode: Int = 0
        ): ByteBuffer {
            val response = createResponse(request)
            response.header.rcode = rcode
            val name = request.question.name
            for (address in addresses) {
                when {
                    address is Inet4Address && request.question.type != 28 ->
                        response.addRecord(ARecord(name, DClass.IN, ttl, address), Section.ANSWER)
                    address is Inet6Address && request.question.type == 28 ->
                        response.addRecord(AAAARecord(name, DClass.IN, ttl, address), Section.ANSWER)
                }
            }
            buffer.clear()
            buffer.put(response.toWire())
            buffer.flip()
            return buffer
        }
    }
}

/** The upstream DNS server the relay forwards to. */
class UpstreamServer(val host: String, val port: Int)

/** A domain list ("" = empty) of hosts the relay leaves alone. */
class DomainFilter(list: String) {
    val domains = list.split(',', '\n').map { it.trim() }.filter { it.isNotEmpty() }
}
