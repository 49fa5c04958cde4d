package app.client.core.proxy

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Looper
import app.core.logic.InitHelper
import client.vpn.sdk.exposed.ConnectionListener
import com.lorririx.logic.FreshProcess
import com.lorririx.logic.VpnAppService
import com.miderex.core.IVpnServiceInterface
import com.miderex.core.IVpnServiceInterfaceCallback
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.exposed.model.Server
import kotlinx.coroutines.CompletableDeferred
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Rcode
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import proxy.core.dns.config.AppPaths
import stubs.backend.BackendServer
import stubs.engine.ArtFileDescriptor
import stubs.engine.NativeStandIn
import stubs.engine.ShadowVpnDatagramProtect
import vpn.sdk.exposed.api.VpnManager
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The connect job's local DNS server (BaseVpnService's DnsServer), in the VPN service connected through the SDK as the
 * app connects: it answers UDP queries on the engine's local DNS port; a host given to addHostToLocalResolve is asked of
 * the upstream server on a protected socket, here (-Ddns.upstream, pom.xml) the backend stand-in's DNS responder on
 * 127.0.0.1:53.
 */
@RunWith(RobolectricTestRunner::class)
class LocalDnsServerTest {
    private val logged = CopyOnWriteArrayList<String>()

    @Before
    fun start() {
        FreshProcess.reset()
        BackendServer.start()
        ArtFileDescriptor.install() // ART's FileDescriptor.getInt$, which ProtectWorker looks up (stand-in: stubs.engine)
    }

    private fun waitUntil(what: () -> Boolean) {
        repeat(300) {
            if (what()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        fail("timed out")
    }

    /** The VPN service as the system starts it for the SDK, bound to it, and connected through the SDK (state 2). */
    private fun connect(): IVpnServiceInterface {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1, InitHelper.initState) // the licence check refused: everything below runs behind it
        VpnRepository.instance.vpnServiceClazz = VpnAppService::class.java // what install sets after its check
        NativeStandIn.install(File(app.applicationInfo.nativeLibraryDir ?: File(app.dataDir, "lib").path.also { app.applicationInfo.nativeLibraryDir = it }))
        val service = Robolectric.buildService(VpnAppService::class.java).create().get()
        val bind = Intent(app, VpnAppService::class.java).setAction("com.miderex.core.VPN_SERVICE_ACTION_BIND")
        val binder = service.onBind(bind)!!
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, VpnAppService::class.java), binder)
        VpnManager.registerConnectionListener(object : ConnectionListener {
            override fun onVpnStart() {}
            override fun onServerError(server: Server, dropRate: Float?, errorRate: Float?, tcpFailRate: Float?) {}
            override fun onFetchPermission(reason: CompletableDeferred<Boolean>) { // the user consents
                org.robolectric.shadows.ShadowVpnService.setPrepareResult(null)
                reason.complete(true)
            }
            override fun onVpnStop() {}
        })
        VpnManager.startVpnWithConfig(app, ConnectionConfig.Builder(2).build())
        var connect: Intent? = null
        waitUntil {
            while (connect == null) connect = shadowOf(app).nextStartedService?.takeIf { it.action == "com.miderex.core.VPN_SERVICE_ACTION_CONNECT" } ?: break
            connect != null
        }
        service.onStartCommand(connect, 0, 1)
        waitUntil { service.state == 2 }
        return IVpnServiceInterface.Stub.asInterface(binder).apply {
            register(java.lang.reflect.Proxy.newProxyInstance(LocalDnsServerTest::class.java.classLoader, arrayOf(IVpnServiceInterfaceCallback::class.java)) { _, method, args ->
                if (method.name == "host") logged.add(args[0] as String)
                if (method.name == "asBinder") Binder() else null
            } as IVpnServiceInterfaceCallback)
        }
    }

    private fun ask(host: String): Message {
        val query = Message.newQuery(Record.newRecord(Name.fromString("$host."), Type.A, DClass.IN)).toWire()
        val local = InetSocketAddress(AppPaths.config.localDnsAddress, AppPaths.config.localDnsPort)
        DatagramSocket().use { socket ->
            socket.soTimeout = 2000
            repeat(30) {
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

    @Test
    fun connectedServiceAnswersOnTheLocalDnsPortFromTheUpstream() {
        val service = connect()
        // a host to resolve locally (a name only this machine's DNS stand-in knows) goes to the upstream server, straight
        // and on a protected socket: the stand-in's own answer (its TTL is 60; the relay's own answers carry 120)
        service.addHostToLocalResolve("api.backend.example")
        val protected = ShadowVpnDatagramProtect.PROTECTED.size
        val answer = ask("api.backend.example").getSectionArray(Section.ANSWER).filterIsInstance<ARecord>().single()
        assertEquals("127.0.0.1", answer.address.hostAddress)
        assertEquals(60L, answer.ttl)
        assertTrue(ShadowVpnDatagramProtect.PROTECTED.size > protected)
        waitUntil { logged == listOf("api.backend.example") } // the bound clients hear of the name
    }

    // the upstream server cannot be asked: the host to resolve locally is answered by the system's resolver, not failed
    @Test
    fun hostToResolveLocallyIsAskedOfTheSystemWhenTheUpstreamFails() {
        val upstream = System.getProperty("dns.upstream")
        System.setProperty("dns.upstream", "dns://127.0.0.1:0") // no query can be sent to port 0
        try {
            val service = connect()
            service.addHostToLocalResolve("api.wheel.example")
            val asked = CompletableFuture.supplyAsync { ask("api.wheel.example") } // the system's resolver runs on the main looper
            waitUntil { asked.isDone }
            val answer = asked.get()
            assertEquals(Rcode.NOERROR, answer.rcode)
            assertEquals("127.0.0.1", answer.getSectionArray(Section.ANSWER).filterIsInstance<ARecord>().single().address.hostAddress)
        } finally {
            System.setProperty("dns.upstream", upstream)
        }
    }

    companion object {
        @AfterClass
        @JvmStatic
        fun stopBackend() { BackendServer.stop() }
    }
}
