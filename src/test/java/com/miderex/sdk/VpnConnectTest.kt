package com.miderex.sdk

import android.content.ComponentName
import android.content.Intent
import android.net.VpnService
import android.os.Binder
import android.os.IInterface
import android.os.Looper
import com.miderex.core.IVpnServiceInterface
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import app.core.logic.InitHelper
import client.vpn.sdk.exposed.ConnectionListener
import client.vpn.sdk.exposed.VpnEventListener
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
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.net.InetAddress
import stubs.backend.BackendServer
import vpn.sdk.exposed.api.VpnManager
import java.util.concurrent.CopyOnWriteArrayList

/** Connect behind the licence check: VpnManager → VpnRepository binds VpnAppService, sends it the CONNECT intent, relays its running states; then disconnect. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VpnConnectTest.ShadowTunBuilder::class])
class VpnConnectTest {
    /** The host JVM's InetAddress lacks Android's parseNumericAddress, which the builder's String overloads call: they go through the InetAddress overloads here. */
    @Implements(VpnService.Builder::class)
    class ShadowTunBuilder {
        @RealObject
        lateinit var real: VpnService.Builder

        @Implementation
        protected fun addDnsServer(address: String): VpnService.Builder = real.addDnsServer(InetAddress.getByName(address))

        @Implementation
        protected fun addAddress(address: String, prefixLength: Int): VpnService.Builder = real.addAddress(InetAddress.getByName(address), prefixLength)

        @Implementation
        protected fun addRoute(address: String, prefixLength: Int): VpnService.Builder = real.addRoute(InetAddress.getByName(address), prefixLength)
    }

    private val actions = CopyOnWriteArrayList<String>()
    private val selected = CopyOnWriteArrayList<Server>()

    private val listener = object : ConnectionListener {
        override fun onVpnStart() {}
        override fun onServerError(server: Server, dropRate: Float?, errorRate: Float?, tcpFailRate: Float?) {}
        override fun onFetchPermission(reason: CompletableDeferred<Boolean>) { reason.complete(true) }
        override fun onVpnStop() {}
    }

    private val events = object : VpnEventListener {
        override fun onConnectionClosed(sent: Long?, received: Long?, start: Long?, end: Long?, clientIp: String?, clientPort: Int?,
            clientType: String?, error: Int?, disconnectionAllowed: Boolean?, measureResult: Int, errorMask: Long) {}
        override fun onVpnStatusUpdate(sent: Long?, received: Long?, serverIp: String?, port: Int?, type: String?, error: Int?,
            connected: Boolean?, status: Long) {}
        override fun onServerSelected(server: Server) { selected.add(server) }
        override fun onActionChanged(action: String) { actions.add(action) }
    }

    @Before
    fun startBackend() { BackendServer.start() }

    @After
    fun unbind() { // later test classes share the SDK's statics
        VpnRepository.instance.vpnServiceClazz = null
        VpnRepository.instance.boundServices.clear()
        VpnRepository.instance.broadcastListeners.remove(events)
    }

    private fun waitUntil(what: () -> Boolean) {
        repeat(900) {
            if (what()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        fail("timed out; actions $actions")
    }

    @Test
    fun connectReachesTheServiceAndRelaysItsStates() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1, InitHelper.initState) // the licence check refused: everything below runs behind it
        VpnRepository.instance.vpnServiceClazz = VpnAppService::class.java // what install sets after its check
        val service = Robolectric.buildService(VpnAppService::class.java).create().get()
        val bind = Intent(app, VpnAppService::class.java).setAction("com.miderex.core.VPN_SERVICE_ACTION_BIND")
        // the service's own QoS run needs Android's unix sockets and FileDescriptor.getInt$, absent under Robolectric:
        // its binder answers getQos here with clean measurements, every other call goes to the service itself
        val real = IVpnServiceInterface.Stub.asInterface(service.onBind(bind))
        val answering = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVpnServiceInterface::class.java)) { _, method, args ->
            if (method.name == "getQos") {
                VpnRepository.instance.callback.onQosResult(args[0] as String, (args[1] as List<*>).map { it as Proxy }
                    .map { ProxyQos(it.host, it.password, it.port, it.method, it.cityId, it.vpsId, null, 0f, 0f, 0f, 80f, 1) })
                null
            } else method.invoke(real, *(args ?: arrayOf()))
        } as IVpnServiceInterface
        val binder = object : Binder() {
            override fun queryLocalInterface(descriptor: String): IInterface = answering
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, VpnAppService::class.java), binder)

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
        assertEquals("United States", selected.single().nation)

        service.onStartCommand(connect, 0, 1)
        // VpnService.Builder.establish() gives no TUN device under Robolectric: the service reports 1 (connecting) then 4 (failed)
        waitUntil { "com.miderex.vpnsdk.ACTION_VPN_FAIL" in actions }
        assertEquals(4, service.state)
        assertEquals(4, VpnRepository.instance.connectionState.get())
        assertTrue(actions.indexOf("com.miderex.vpnsdk.ACTION_VPN_CONNECTING") < actions.lastIndexOf("com.miderex.vpnsdk.ACTION_VPN_FAIL"))

        // disconnect: nothing runs in the service any more (state 4), so the SDK ends at once
        val before = actions.size
        VpnManager.stopVpn(app)
        waitUntil { actions.size >= before + 2 }
        assertEquals(listOf("com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING", "com.miderex.vpnsdk.ACTION_VPN_STOP"), actions.subList(before, actions.size))
        assertTrue(!VpnRepository.instance.isConnected.get() && !VpnRepository.instance.isDisconnecting.get())
    }

    companion object {
        /** A fresh program start, as in a new process: VpnManager's install flag is static and test classes share the JVM. */
        @BeforeClass
        @JvmStatic
        fun freshProcess() {
            VpnManager::class.java.getDeclaredField("isInstalled").apply { isAccessible = true }.let { (it.get(null) as java.util.concurrent.atomic.AtomicBoolean).set(false) }
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() { BackendServer.stop() }
    }
}
