package proxy.core.dns.client

import app.client.core.proxy.LocalDnsServer
import com.lorririx.logic.VpnAppService
import com.miderex.core.model.Proxy
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentSkipListSet

/** The local DNS relay's answer rules (ResolveByteBuffer), run through Dns2Socks5Client.exchange. */
@RunWith(RobolectricTestRunner::class)
class DnsRulesTest {
    private lateinit var server: LocalDnsServer

    /** The relay of the service's local DNS server, started as the service starts it (its resolver, getHost and insertHost). */
    private val client by lazy {
        val service = Robolectric.buildService(VpnAppService::class.java).create().get()
        server = LocalDnsServer(service, service, Proxy(), service::getHost, service::insertHost, service::logHost)
        server.start()
        repeat(300) { if (server.upstream == null) Thread.sleep(100) }
        server.upstream!!
    }

    @After
    fun stop() {
        if (::server.isInitialized) server.close(GlobalScope)
    }

    private fun ask(host: String, type: Int): Message = runBlocking {
        val query = Message.newQuery(Record.newRecord(Name.fromString("$host."), type, DClass.IN))
        Message(client.exchange(ByteBuffer.wrap(query.toWire())))
    }

    private fun Message.addresses() = getSectionArray(Section.ANSWER).filterIsInstance<ARecord>().map { it.address.hostAddress }

    @Test
    fun answersByRule() {
        // probe name: the app's own answer
        assertEquals(listOf("172.19.0.3"), ask("abc.VB2LIGHTxyz.com", Type.A).addresses())
        // custom answer added through the binder's addDnsForHost
        CustomDnsList.Provider().get().hostMap["custom.example.com"] = ConcurrentSkipListSet(listOf("10.9.9.9"))
        assertEquals(listOf("10.9.9.9"), ask("custom.example.com", Type.A).addresses())
        // other names: the resolver of the underlying network (this machine's: the test setup's hosts file)
        assertEquals(listOf("127.0.0.1"), ask("www.vpnapp.example", Type.A).addresses())
        // IPv6 off: empty answer; single label: NXDOMAIN
        val aaaa = ask("www.example.org", Type.AAAA)
        assertEquals(0, aaaa.header.rcode)
        assertEquals(0, aaaa.getSectionArray(Section.ANSWER).size)
        assertEquals(3, ask("localhostname", Type.A).header.rcode)
    }

    @Test
    fun servfailWhenStopped() {
        client.running = false
        assertEquals(2, ask("www.example.org", Type.A).header.rcode)
    }
}
