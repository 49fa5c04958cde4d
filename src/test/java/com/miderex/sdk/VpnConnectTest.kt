package com.miderex.sdk

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.pm.PackageInfo
import android.content.Intent
import android.os.Binder
import android.os.IInterface
import android.os.Looper
import com.miderex.core.BaseVpnService
import com.miderex.core.IVpnServiceInterface
import com.miderex.core.IVpnServiceInterfaceCallback
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import app.core.logic.InitHelper
import client.vpn.sdk.exposed.ConnectionListener
import client.vpn.sdk.exposed.VpnEventListener
import com.lorririx.logic.FreshProcess
import com.lorririx.logic.VpnAppService
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.exposed.model.Server
import kotlinx.coroutines.CompletableDeferred
import org.junit.After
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
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.Socket
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.Type
import proxy.core.dns.client.BypassHosts
import proxy.core.dns.client.DomainManager
import proxy.core.dns.config.AppPaths
import proxy.core.runtime.process.ProcessPool
import sdkcore.internal.repository.datasource.DeviceInfo
import stubs.engine.ArtFileDescriptor
import stubs.engine.NativeStandIn
import stubs.engine.ShadowTunBuilder
import stubs.engine.ShadowVpnProtect
import stubs.backend.BackendServer
import vpn.sdk.exposed.api.VpnManager
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The VPN service's jobs behind the licence check, through the SDK as the app drives it: connect (VpnManager → VpnRepository
 * binds VpnAppService, sends it the CONNECT intent, the engine builds the tunnel and starts its workers and native processes:
 * state 1 then 2) and disconnect or revoke (every worker stopped, state 0), per-app settings, the notification switch, replacing
 * another VPN. The host parts run as stand-ins (stubs/engine: TUN device, unix sockets, native executables).
 */
@RunWith(RobolectricTestRunner::class)
class VpnConnectTest {
    private val actions = CopyOnWriteArrayList<String>()
    private val selected = CopyOnWriteArrayList<Server>()
    private val closedReasons = CopyOnWriteArrayList<Int?>()
    private val qosResults = CopyOnWriteArrayList<List<ProxyQos>>()
    private val serverErrors = CopyOnWriteArrayList<Int>()

    private val listener = object : ConnectionListener {
        override fun onVpnStart() {}
        override fun onServerError(server: Server, dropRate: Float?, errorRate: Float?, tcpFailRate: Float?) { serverErrors.add(server.serverId) }
        override fun onFetchPermission(reason: CompletableDeferred<Boolean>) { // the user consents: from then on prepare() asks no more
            org.robolectric.shadows.ShadowVpnService.setPrepareResult(null)
            reason.complete(true)
        }
        override fun onVpnStop() {}
    }

    private val events = object : VpnEventListener {
        override fun onConnectionClosed(sent: Long?, received: Long?, start: Long?, end: Long?, clientIp: String?, clientPort: Int?,
            clientType: String?, error: Int?, disconnectionAllowed: Boolean?, measureResult: Int, errorMask: Long) { closedReasons.add(error) }
        override fun onVpnStatusUpdate(sent: Long?, received: Long?, serverIp: String?, port: Int?, type: String?, error: Int?,
            connected: Boolean?, status: Long) {}
        override fun onServerSelected(server: Server) { selected.add(server) }
        override fun onActionChanged(action: String) { actions.add(action) }
    }

    @Before
    fun start() {
        FreshProcess.reset() // every test's program start runs the licence check again, as a fresh process does
        BackendServer.start()
        ArtFileDescriptor.install() // ART's FileDescriptor.getInt$, which ProtectWorker looks up (stand-in: stubs.engine)
    }

    @After
    fun unbind() { // later test classes share the SDK's statics
        VpnRepository.instance.vpnServiceClazz = null
        VpnRepository.instance.boundServices.clear()
        VpnRepository.instance.broadcastListeners.remove(events)
    }

    private fun waitUntil(what: () -> Boolean) {
        repeat(300) {
            if (what()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        fail("timed out; actions $actions")
    }

    /** A client's callback of the service that hands each call (name, arguments) to [record]. */
    private fun recorder(record: (String, Array<Any?>) -> Unit) = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(IVpnServiceInterfaceCallback::class.java)) { _, method, args ->
        record(method.name, args ?: arrayOf())
        if (method.name == "asBinder") Binder() else null
    } as IVpnServiceInterfaceCallback

    /** Hands the service the next intent the SDK started it with, as the system would. */
    private fun deliver(app: Application, service: VpnAppService, action: String) {
        var intent: Intent? = null
        waitUntil {
            while (intent == null) intent = shadowOf(app).nextStartedService?.takeIf { it.action == action } ?: break
            intent != null
        }
        service.onStartCommand(intent, 0, 2)
    }

    /**
     * The VPN service as the system starts it for the SDK, bound to the SDK. [measure]: the service's own QoS run of the
     * candidates (about 6 s: it waits out its 5 s probe interval); else, for the tests whose subject comes after the
     * connect, the binder answers getQos with clean measurements and every other call goes to the service itself.
     */
    private fun startService(app: Application, measure: Boolean = false): VpnAppService {
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1, InitHelper.initState) // the licence check refused: everything below runs behind it
        VpnRepository.instance.vpnServiceClazz = VpnAppService::class.java // what install sets after its check
        // the engine's native executables, where an installed app has them (stand-ins: stubs/java/stubs/engine/NativeStandIn)
        NativeStandIn.install(File(app.applicationInfo.nativeLibraryDir ?: File(app.dataDir, "lib").path.also { app.applicationInfo.nativeLibraryDir = it }))
        val service = Robolectric.buildService(VpnAppService::class.java).create().get()
        val bind = Intent(app, VpnAppService::class.java).setAction("com.miderex.core.VPN_SERVICE_ACTION_BIND")
        val binder = service.onBind(bind)!!
        // what the service measures in its QoS run of the candidates (getQos), as every bound client hears it
        IVpnServiceInterface.Stub.asInterface(binder).register(recorder { method, args ->
            if (method == "onQosResult") qosResults.add((args[1] as List<*>).map { it as ProxyQos })
        })
        val real = IVpnServiceInterface.Stub.asInterface(binder)
        val answering = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVpnServiceInterface::class.java)) { _, method, args ->
            if (method.name == "getQos" && !measure) {
                val clean = (args[1] as List<*>).map { it as Proxy }
                    .map { ProxyQos(it.host, it.password, it.port, it.method, it.cityId, it.vpsId, null, 0f, 0f, 0f, 80f, 1) }
                VpnRepository.instance.callback.onQosResult(args[0] as String, clean)
                null
            } else method.invoke(real, *(args ?: arrayOf()))
        } as IVpnServiceInterface
        val bound = object : Binder() {
            override fun queryLocalInterface(descriptor: String): IInterface = answering
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, VpnAppService::class.java), bound)
        return service
    }

    /** Connect through the SDK up to the service's running state 2. */
    private fun connect(app: Application, service: VpnAppService) {
        VpnManager.registerConnectionListener(listener)
        VpnManager.registerListener(events)
        VpnManager.startVpnWithConfig(app, ConnectionConfig.Builder(2).build())
        var connect: Intent? = null
        waitUntil {
            while (connect == null) connect = shadowOf(app).nextStartedService?.takeIf { it.action == "com.miderex.core.VPN_SERVICE_ACTION_CONNECT" } ?: break
            connect != null
        }
        assertEquals(VpnAppService::class.java.name, connect!!.component!!.className)
        assertTrue(connect!!.getParcelableArrayListExtra<Proxy>("com.miderex.core.KEY_BUNDLE_VPN_PROXY_LIST")!!.isNotEmpty())
        waitUntil { selected.isNotEmpty() } // onServerSelected reaches the app on the main thread
        assertEquals("United States", selected.single().nation)
        assertTrue(VpnRepository.instance.isConnecting.get()) // still connecting while the service takes over

        service.onStartCommand(connect, 0, 1)
        waitUntil { "com.miderex.vpnsdk.ACTION_VPN_SUCCESS" in actions || "com.miderex.vpnsdk.ACTION_VPN_FAIL" in actions }
        assertEquals(2, service.state)
        assertEquals(2, VpnRepository.instance.connectionState.get())
        val connecting = actions.indexOf("com.miderex.vpnsdk.ACTION_VPN_CONNECTING")
        assertTrue(connecting >= 0 && connecting < actions.lastIndexOf("com.miderex.vpnsdk.ACTION_VPN_SUCCESS"))
        assertTrue("no stop while connecting: $actions", "com.miderex.vpnsdk.ACTION_VPN_STOP" !in actions.subList(connecting, actions.size))
    }

    /** Disconnect through the SDK: the service stops every worker and its native processes, state 0. */
    private fun disconnect(app: Application, service: VpnAppService) {
        val pool = service.processPool!!
        val socks = AppPaths.config.localSocks5Port
        val before = actions.size
        VpnManager.stopVpn(app)
        deliver(app, service, "com.miderex.core.VPN_SERVICE_ACTION_DISCONNECT")
        waitUntil { "com.miderex.vpnsdk.ACTION_VPN_STOP" in actions.subList(before, actions.size) }
        assertEquals(listOf("com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING", "com.miderex.vpnsdk.ACTION_VPN_STOP"), actions.subList(before, actions.size))
        assertStopped(service, pool, socks, BaseVpnService.STOP_REASON_NORMAL)
    }

    /** What every stop leaves: state 0, its reason reported to the SDK's listeners, no worker, no native process. */
    private fun assertStopped(service: VpnAppService, pool: ProcessPool, socks: Int, reason: Int) {
        assertEquals(0, service.state)
        waitUntil { closedReasons.isNotEmpty() }
        assertEquals(listOf(reason), closedReasons)
        assertTrue(listOf(service.processPool, service.tun2socksServer, service.tcpServer, service.dnsServer, service.protectWorker,
            service.trafficMonitor, service.tunfd).all { it == null })
        waitUntil { pool.processes.isEmpty() } // the pool closes apart from the stop
        waitUntil { runCatching { Socket("127.0.0.1", socks).close() }.isFailure } // the SOCKS client's process is gone
        assertTrue(!VpnRepository.instance.isConnected.get() && !VpnRepository.instance.isDisconnecting.get())
    }

    @Test
    fun connectReachesState2AndDisconnectStopsEveryWorker() {
        val app = RuntimeEnvironment.getApplication()
        val service = startService(app, measure = true)
        // a plugin left running by an earlier run of the engine: the connect kills it (found in /proc by its file's name)
        val old = ProcessBuilder(File(app.applicationInfo.nativeLibraryDir, "libff.so").path).start()
        connect(app, service)
        assertTrue(old.waitFor(10, java.util.concurrent.TimeUnit.SECONDS) && old.exitValue() == 137)
        // the service's QoS run of the candidates through its (stand-in) SOCKS clients: status.json on :800 says up (1),
        // every DNS probe (backend's DNS responder) and generate_204 answered; so no candidate is reported as failing
        val measured = qosResults.single()
        assertTrue("$measured", measured.isNotEmpty() && measured.all { it.status == 1 && it.dropRate == 0f && it.errorRate == 0f && it.jitter == 0f && it.ping >= 0f })
        assertEquals(listOf<Int>(), serverErrors)
        // the tunnel's TUN device, the SOCKS client and tun2socks run; the SOCKS client reports to the traffic monitor
        assertEquals("10.20.233.1/30", ShadowTunBuilder.lastConfig!!.addresses.single().toString())
        assertEquals(setOf("libabcd.so", "libbcde.so"), service.processPool!!.processes.keys)
        waitUntil { runCatching { Socket("127.0.0.1", AppPaths.config.localSocks5Port).close() }.isSuccess }
        waitUntil { service.requestTraffic()?.first != null }

        disconnect(app, service)
    }

    @Test
    fun socksClientsOutboundSocketIsProtectedByTheProtectWorker() {
        val app = RuntimeEnvironment.getApplication()
        val service = startService(app)
        connect(app, service)
        val socks = AppPaths.config.localSocks5Port
        waitUntil { runCatching { Socket("127.0.0.1", socks).close() }.isSuccess }
        // a host to bypass the VPN (BypassHosts), looked up through the service's local DNS: the relay records its address,
        // and the protect worker's next answer hands it to the SOCKS client
        BypassHosts.hostSets["google.com"] = ConcurrentSkipListSet(listOf("127.0.0.1"))
        val query = Message.newQuery(Record.newRecord(Name.fromString("google.com."), Type.A, DClass.IN)).toWire()
        DatagramSocket().use { dns ->
            dns.soTimeout = 10000
            dns.send(DatagramPacket(query, query.size, InetSocketAddress(AppPaths.config.localDnsAddress, AppPaths.config.localDnsPort)))
            dns.receive(DatagramPacket(ByteArray(1500), 1500))
        }
        assertEquals(listOf("127.0.0.1"), DomainManager.findDomains("google.com").map { it.ip })
        val before = ShadowVpnProtect.PROTECTED.size

        val to800 = Socket(java.net.Proxy(java.net.Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", socks))).use { through ->
            through.connect(InetSocketAddress("127.0.0.1", 800), 10000) // the SOCKS client's sockets to :800 (0x0320) while it is open
            (File("/proc/net/tcp").readLines() + File("/proc/net/tcp6").readLines()).map { it.trim().split(Regex("\\s+")) }
                .filter { it.size > 9 && it[2].endsWith(":0320") }.map { "socket:[${it[9]}]" }
        }
        // before using its socket to :800 the SOCKS client passed it to the engine's protect worker, which had it protected
        assertTrue("${ShadowVpnProtect.PROTECTED}", ShadowVpnProtect.PROTECTED.drop(before).any { it in to800 })
        waitUntil { DomainManager.findDomains("google.com").single().status == 2 } // sent to the client as bypassed
        DomainManager.domains.clear()

        disconnect(app, service)
    }

    @Test
    fun revokeBySystemStopsTheVpn() {
        val app = RuntimeEnvironment.getApplication()
        val service = startService(app)
        connect(app, service)
        val pool = service.processPool!!
        val before = actions.size

        service.onRevoke() // the user turned the VPN off in the system's settings, or another app's VPN took over
        waitUntil { "com.miderex.vpnsdk.ACTION_VPN_STOP" in actions.subList(before, actions.size) }
        assertStopped(service, pool, AppPaths.config.localSocks5Port, BaseVpnService.STOP_REASON_ANDROID_REVOKE)
    }

    @Test
    fun changeVpnSettingsRebuildsTheTunnelWithTheNewApps() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "org.example.mail" })
        val service = startService(app)
        connect(app, service)
        val device = service.tunfd
        val tun2socks = service.tun2socksServer

        VpnManager.setProxyApps(arrayListOf("org.example.mail")) // mode 2: these apps stay out of the tunnel
        deliver(app, service, "com.miderex.core.VPN_SERVICE_ACTION_CHANGE_VPN_SETTINGS")
        waitUntil { service.tun2socksServer.let { it != null && it !== tun2socks } }
        assertTrue(ShadowTunBuilder.lastConfig!!.disallowedApplications.contains("org.example.mail"))
        assertTrue(service.tunfd != null && service.tunfd !== device) // a new TUN device, handed to a new tun2socks
        assertTrue(service.processPool!!.processes.containsKey("libbcde.so"))
        assertEquals(2, service.state)

        VpnManager.setProxyApps(arrayListOf()) // every app back in the tunnel: the list the next connect sends is cleared too
        assertEquals(emptyList<String>(), DeviceInfo.instance.notUsingProxyApps)

        disconnect(app, service)
    }

    /** A connect that fails inside the service (here a CONNECT without a server) ends in state 0 and leaves the next connect free. */
    @Test
    fun connectAfterAFailedConnectStillWorks() {
        val app = RuntimeEnvironment.getApplication()
        val service = startService(app)
        val states = CopyOnWriteArrayList<Int>()
        val bind = Intent(app, VpnAppService::class.java).setAction("com.miderex.core.VPN_SERVICE_ACTION_BIND")
        IVpnServiceInterface.Stub.asInterface(service.onBind(bind)).register(recorder { method, args ->
            if (method == "onRunningStateChange") states.add(args[0] as Int)
        })
        service.onStartCommand(Intent(app, VpnAppService::class.java).setAction("com.miderex.core.VPN_SERVICE_ACTION_CONNECT")
            .putParcelableArrayListExtra("com.miderex.core.KEY_BUNDLE_VPN_PROXY_LIST", arrayListOf<Proxy>()), 0, 1)
        waitUntil { BaseVpnService.RUNNING_STATE_CONNECT_FAIL in states && service.state == 0 }
        connect(app, service)
        disconnect(app, service)
    }

    @Test
    fun notificationSettingHidesAndShowsTheServiceNotification() {
        val app = RuntimeEnvironment.getApplication()
        val service = startService(app)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertTrue(notifications.getNotification(BaseVpnService.ONGOING_NOTIFICATION_ID) != null)

        VpnManager.setNotificationEnabled(false)
        deliver(app, service, "com.miderex.core.VPN_SERVICE_ACTION_CHANGE_VPN_NOTIFICATION_SETTINGS")
        waitUntil { !service.enableNotification && notifications.getNotification(BaseVpnService.ONGOING_NOTIFICATION_ID) == null }

        VpnManager.setNotificationEnabled(true)
        deliver(app, service, "com.miderex.core.VPN_SERVICE_ACTION_CHANGE_VPN_NOTIFICATION_SETTINGS")
        waitUntil { service.enableNotification && notifications.getNotification(BaseVpnService.ONGOING_NOTIFICATION_ID) != null }
    }

    @Test
    fun replaceOtherVpnTakesTheTunnelOverAndLetsItGo() {
        val app = RuntimeEnvironment.getApplication()
        val service = startService(app)
        val states = CopyOnWriteArrayList<Int>()
        val callback = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVpnServiceInterfaceCallback::class.java)) { _, method, args ->
            if (method.name == "onRunningStateChange") states.add(args[0] as Int)
            if (method.name == "asBinder") Binder() else null
        } as IVpnServiceInterfaceCallback
        val bind = Intent(app, VpnAppService::class.java).setAction("com.miderex.core.VPN_SERVICE_ACTION_BIND")
        IVpnServiceInterface.Stub.asInterface(service.onBind(bind)).register(callback)

        service.onStartCommand(Intent(app, VpnAppService::class.java).setAction("com.miderex.core.VPN_SERVICE_ACTION_REPLACE_OTHER_VPN"), 0, 1)
        waitUntil { states == listOf(5, 0) } // replaced, then stopped: the other VPN is gone and this one holds nothing
        assertEquals("replace", ShadowTunBuilder.lastConfig!!.session)
        assertTrue(ShadowTunBuilder.lastConfig!!.allowBypass)
    }

    companion object {
        @AfterClass
        @JvmStatic
        fun stopBackend() { BackendServer.stop() }
    }
}
