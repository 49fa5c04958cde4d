package com.valtavo.sdk.analysis

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.IInterface
import android.os.Looper
import app.core.logic.InitHelper
import app.sdk.core.config.SdkConfig
import client.vpn.sdk.exposed.ConnectionListener
import client.vpn.sdk.exposed.VpnEventListener
import com.example.sdk.analysis.BuryingPoint
import com.example.sdk.analysis.sdkInitCount
import com.lorririx.logic.FreshProcess
import com.lorririx.logic.VpnAppService
import com.miderex.core.IVpnServiceInterface
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.db.entity.LogEntity
import com.miderex.sdk.exposed.model.Server
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.engine.ArtFileDescriptor
import stubs.engine.NativeStandIn
import vpn.sdk.core.analysis.track.ApiSession
import vpn.sdk.exposed.api.VpnManager
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Connection analytics of a real connect and disconnect (behind the licence check): BuryingPoint's records, filled as
 * VpnRepository, ConnectionRepository and the service run, become rows of the Room table Log, which AnalysisRepository
 * uploads to the SDK analytics endpoint: a failed connect (the engine's executables missing: state 4), a connect that
 * reaches state 2 and is then revoked, and the SDK-init count, which install launches after its licence check.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // connectFailing... first: the engine's stand-ins, once started, outlive a test
class ConnectAnalyticsTest {
    private val actions = CopyOnWriteArrayList<String>()

    private val listener = object : ConnectionListener {
        override fun onVpnStart() {}
        override fun onServerError(server: Server, dropRate: Float?, errorRate: Float?, tcpFailRate: Float?) {}
        override fun onFetchPermission(reason: CompletableDeferred<Boolean>) { // the user consents: from then on prepare() asks no more
            org.robolectric.shadows.ShadowVpnService.setPrepareResult(null)
            reason.complete(true)
        }
        override fun onVpnStop() {}
    }

    private val events = object : VpnEventListener {
        override fun onConnectionClosed(sent: Long?, received: Long?, start: Long?, end: Long?, clientIp: String?, clientPort: Int?,
            clientType: String?, error: Int?, disconnectionAllowed: Boolean?, measureResult: Int, errorMask: Long) {}
        override fun onVpnStatusUpdate(sent: Long?, received: Long?, serverIp: String?, port: Int?, type: String?, error: Int?,
            connected: Boolean?, status: Long) {}
        override fun onServerSelected(server: Server) {}
        override fun onActionChanged(action: String) { actions.add(action) }
    }

    @Before
    fun startBackend() {
        FreshProcess.reset() // each program start runs the licence check again
        BackendServer.start()
    }

    @After
    fun unbind() { // the tests share the SDK's statics
        VpnRepository.instance.vpnServiceClazz = null
        VpnRepository.instance.boundServices.clear()
        VpnRepository.instance.broadcastListeners.remove(events)
    }

    private fun waitUntil(seconds: Int, what: () -> Boolean) {
        repeat(seconds * 10) {
            if (what()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        fail("timed out; actions $actions")
    }

    private fun rows(session: String): List<LogEntity> =
        runBlocking(Dispatchers.IO) { AnalysisRepository.getInstance().database.logDao().getRecentLogs(100) }.filter { session in it.block }

    private fun uploaded(kind: String, match: (JsonObject) -> Boolean): JsonObject? =
        File(System.getProperty("backend.state"), "sdk_track.jsonl").takeIf { it.exists() }?.readLines()
            ?.map { JsonParser.parseString(it).asJsonObject }
            ?.firstOrNull { it["kind"].asString == kind && match(it) }

    private fun uploaded(kind: String, session: String): JsonObject? =
        uploaded(kind) { it["block"].isJsonObject && it["block"].asJsonObject["u"]?.asString == session }

    @Test
    fun sdkInitCountBecomesARowThatIsUploaded() {
        RuntimeEnvironment.getApplication()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1, InitHelper.initState) // install stopped at the licence check, before it launches the SDK-init count
        SdkConfig.getInstance().analysisEnabled.value = false
        val since = System.currentTimeMillis()
        BuryingPoint.INSTANCE.launch { sdkInitCount() } // the line install runs once the check has passed
        fun sdkRows() = runBlocking(Dispatchers.IO) { AnalysisRepository.getInstance().database.logDao().getRecentLogs(100) }.filter { it.url == "sdkInitCount" }
        waitUntil(10) { sdkRows().size == 1 }
        assertEquals(VpnManager.getBuild(), JsonParser.parseString(sdkRows().single().block).asJsonObject["v"].asInt)

        SdkConfig.getInstance().analysisEnabled.value = true
        waitUntil(300) { sdkRows().isEmpty() } // the upload loop may be backing off (up to 128 s)
        waitUntil(5) { uploaded("sdkInitCount") { it["received"].asLong >= since } != null }
        assertEquals(VpnManager.getBuild(), uploaded("sdkInitCount") { it["received"].asLong >= since }!!["block"].asJsonObject["v"].asInt)
    }

    /** The VPN service as the system starts it for the SDK, bound to the SDK (as in VpnConnectTest). */
    private fun startService(app: Application): VpnAppService {
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1, InitHelper.initState) // the licence check refused: everything below runs behind it
        VpnRepository.instance.vpnServiceClazz = VpnAppService::class.java // what install sets after its check
        val service = Robolectric.buildService(VpnAppService::class.java).create().get()
        val bind = Intent(app, VpnAppService::class.java).setAction("com.miderex.core.VPN_SERVICE_ACTION_BIND")
        // the service's binder answers getQos with clean measurements, every other call goes to the service itself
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
        SdkConfig.getInstance().analysisEnabled.value = false // the rows wait in the table until analytics is on
        return service
    }

    /** Connect through the SDK (strategy 2) until the service reports success or failure; the session's id. */
    private fun connect(app: Application, service: VpnAppService, action: String): String {
        VpnManager.registerConnectionListener(listener)
        VpnManager.registerListener(events)
        VpnManager.startVpnWithConfig(app, ConnectionConfig.Builder(2).build())
        var connect: Intent? = null
        waitUntil(90) {
            while (connect == null) connect = shadowOf(app).nextStartedService?.takeIf { it.action == "com.miderex.core.VPN_SERVICE_ACTION_CONNECT" } ?: break
            connect != null
        }
        // a connect meant to fail: another VPN app took the consent meanwhile, so the service's own prepare() refuses the tunnel
        if (action == "com.miderex.vpnsdk.ACTION_VPN_FAIL") org.robolectric.shadows.ShadowVpnService.setPrepareResult(Intent("android.net.vpn.SETUP_VPN"))
        service.onStartCommand(connect, 0, 1)
        waitUntil(60) { "com.miderex.vpnsdk.ACTION_VPN_FAIL" in actions || "com.miderex.vpnsdk.ACTION_VPN_SUCCESS" in actions }
        assertTrue(actions.toString(), action in actions)
        assertEquals(16, ApiSession.sessionId.length)
        return ApiSession.sessionId
    }

    /** The session's connect-start (u a p cc ts) and connection overview (13 keys), checked for what every connect records. */
    private fun startAndOverview(byKind: Map<String, JsonObject>): JsonObject {
        val start = byKind.getValue("connectStart")
        assertEquals(setOf("u", "a", "p", "cc", "ts"), start.keySet())
        assertEquals(0, start["a"].asInt) // connect (1 = change server)
        assertEquals(1, start["p"].asInt) // strategy 2 is reported as 1
        val overview = byKind.getValue("connOverview")
        assertEquals(setOf("u", "a", "v", "c", "p", "t", "r", "s", "d", "n", "e", "cc", "ts"), overview.keySet())
        assertEquals(6, overview["a"].asInt) // ConnectionRepository's strategy 2 (United States) is tracked as 6
        assertEquals(600, overview["n"].asInt)
        assertTrue(overview["v"].asInt > 0 && overview["c"].asInt > 0)
        assertEquals(start["ts"].asLong, overview["ts"].asLong)
        return overview
    }

    /** Analytics on: the upload loop (backing off up to 128 s while idle, then a row every 3 s) sends and deletes the rows. */
    private fun uploadAll(session: String, kinds: Set<String>) {
        SdkConfig.getInstance().analysisEnabled.value = true
        waitUntil(300) { rows(session).isEmpty() }
        waitUntil(5) { kinds.all { uploaded(it, session) != null } } // (fails spuriously if another test JVM's stand-in held the port)
    }

    @Test
    fun connectRefusedBySystemLeavesConnectStartAndOverviewRowsThatAreUploaded() {
        val app = RuntimeEnvironment.getApplication()
        val service = startService(app)
        // the system refuses the tunnel (no consent any more when the service prepares it): state 4
        val session = connect(app, service, "com.miderex.vpnsdk.ACTION_VPN_FAIL")
        val before = actions.size
        VpnManager.stopVpn(app)
        waitUntil(30) { "com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING" in actions.subList(before, actions.size) }

        waitUntil(30) { rows(session).size == 2 }
        val byKind = rows(session).associate { it.url to JsonParser.parseString(it.block).asJsonObject }
        assertEquals(setOf("connectStart", "connOverview"), byKind.keys) // a stop that is no revoke/change of server: no disconnect row
        val overview = startAndOverview(byKind)
        assertEquals(2, overview["e"].asInt) // the service could not establish the connection
        assertEquals(0, overview["s"].asInt)
        assertEquals(-1, overview["d"].asInt)

        uploadAll(session, byKind.keys)
        assertEquals(overview["t"].asLong, uploaded("connOverview", session)!!["block"].asJsonObject["t"].asLong)
    }

    @Test
    fun connectedThenRevokedLeaveOverviewAndDisconnectRowsThatAreUploaded() {
        val app = RuntimeEnvironment.getApplication()
        ArtFileDescriptor.install() // as in VpnConnectTest: ART's FileDescriptor.getInt$, and the engine's executables
        NativeStandIn.install(File(app.applicationInfo.nativeLibraryDir ?: File(app.dataDir, "lib").path.also { app.applicationInfo.nativeLibraryDir = it }))
        val service = startService(app)
        val session = connect(app, service, "com.miderex.vpnsdk.ACTION_VPN_SUCCESS")
        waitUntil(30) { rows(session).size == 2 } // connect-start and the overview of a success
        waitUntil(30) { service.requestTraffic()?.first != null } // the SOCKS client reports to the traffic monitor
        val before = actions.size
        service.onRevoke() // the system took the VPN away: stop reason 4
        waitUntil(30) { "com.miderex.vpnsdk.ACTION_VPN_STOP" in actions.subList(before, actions.size) }

        waitUntil(30) { rows(session).size == 3 }
        val byKind = rows(session).associate { it.url to JsonParser.parseString(it.block).asJsonObject }
        assertEquals(setOf("connectStart", "connOverview", "disconnect"), byKind.keys)
        val overview = startAndOverview(byKind)
        assertEquals(0, overview["e"].asInt)
        assertEquals(1, overview["s"].asInt) // connected
        assertEquals(1, overview["r"].asInt) // one try of the service
        val disconnect = byKind.getValue("disconnect")
        assertEquals(setOf("u", "v", "c", "a", "cc", "s", "d", "mr", "rt", "mt", "tt", "p"), disconnect.keySet())
        assertEquals(4, disconnect["s"].asInt) // revoked
        assertEquals(listOf("v", "c", "a", "cc").map { overview[it].asInt }, listOf("v", "c", "a", "cc").map { disconnect[it].asInt })
        assertTrue(disconnect["d"].asLong >= 0) // since the session's start
        assertTrue(disconnect.toString(), disconnect["rt"].asLong >= 0 && disconnect["tt"].asLong >= 0) // the service's traffic, -1 without one

        uploadAll(session, byKind.keys)
        assertEquals(4, uploaded("disconnect", session)!!["block"].asJsonObject["s"].asInt)
    }

    companion object {
        @AfterClass
        @JvmStatic
        fun stopBackend() { BackendServer.stop() }
    }
}
