package app.client.core.proxy

import android.app.PendingIntent
import android.content.Intent
import com.miderex.core.BaseVpnService
import com.miderex.core.model.Proxy
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import proxy.core.dns.client.CustomDnsList
import proxy.core.dns.client.UpstreamServer
import proxy.core.dns.config.AppPaths
import stubs.backend.BackendServer
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketTimeoutException

/**
 * The connect job's local DNS server (BaseVpnService's DnsServer): started as the service starts it, it answers
 * UDP queries on the engine's local DNS port; a host given to addHostToLocalResolve is asked of the upstream
 * server, here the backend stand-in's DNS responder on 127.0.0.1:53.
 */
@RunWith(RobolectricTestRunner::class)
class LocalDnsServerTest {
    private val logged = ArrayList<String>()
    private val cached = ArrayList<String>()
    private lateinit var server: LocalDnsServer

    class TestVpnService : BaseVpnService() {
        override fun getSECSSION() = "VPN"
        override fun getNotUsingProxyApps() = emptyList<String>()
        override fun getWhiteListApps(): List<String>? = null
        override fun getBlackListApps(): List<String>? = null
        override fun getConfigureIntent(): PendingIntent =
            PendingIntent.getActivity(this, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        override fun getPreloadAdsDomain() = emptyList<String>()
        override fun getHost(host: String, type: String) = emptyList<String>()
        override fun insertHost(host: String, type: String, ips: List<String>) {}
        override fun showAllTimeNotification(intent: PendingIntent?) {}
        override fun showConnectingNotification(intent: PendingIntent?) {}
        override fun showKeepAliveNotification(intent: PendingIntent?, content: String, ongoing: Boolean) {}
        override fun showNotification(intent: PendingIntent?) {}
        override fun showStoppingNotification(intent: PendingIntent?) {}
        override suspend fun closeResource() {}

        // Robolectric's VpnService.protect(DatagramSocket) needs Android's hidden DatagramSocket API; no tunnel here
        override fun protect(socket: DatagramSocket) = true
    }

    @Before
    fun start() {
        BackendServer.start()
        val service = Robolectric.setupService(TestVpnService::class.java)
        server = LocalDnsServer(service, service, Proxy(), { _, _ -> emptyList() }, { host, _, _ -> cached.add(host) }, { logged.add(it) })
        server.start()
    }

    @After
    fun stop() = server.close(GlobalScope)

    private fun ask(host: String): Message {
        val query = Message.newQuery(Record.newRecord(Name.fromString("$host."), Type.A, DClass.IN)).toWire()
        val local = InetSocketAddress(AppPaths.config.localDnsAddress, AppPaths.config.localDnsPort)
        DatagramSocket().use { socket ->
            socket.soTimeout = 1000
            repeat(15) {
                socket.send(DatagramPacket(query, query.size, local))
                val answer = DatagramPacket(ByteArray(1500), 1500)
                try {
                    socket.receive(answer)
                    return Message(answer.data.copyOf(answer.length))
                } catch (e: SocketTimeoutException) {
                    // the relay is not listening yet
                }
            }
        }
        throw AssertionError("no answer on the local DNS port")
    }

    private fun Message.addresses() = getSectionArray(Section.ANSWER).filterIsInstance<ARecord>().map { it.address.hostAddress }

    @Test
    fun answersOnTheLocalDnsPort() {
        // the probe name is answered by the server itself
        assertEquals(listOf("172.19.0.3"), ask("a.VB2LIGHT.example").addresses())
        // a host to resolve locally goes to the upstream server: the stand-in's DNS, which knows the hosts file names
        assertNotNull(server.upstream)
        server.upstream!!.upstream = UpstreamServer("127.0.0.1", 53)
        CustomDnsList.Provider().get().hosts.add("api.backend.example")
        assertEquals(listOf("127.0.0.1"), ask("api.backend.example").addresses())
        assertEquals(listOf("api.backend.example"), logged)
        // answered by the upstream, not by the system resolver (whose answers go to the host cache)
        assertEquals(emptyList<String>(), cached)
    }
}
