package vpn.sdk.exposed.api

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Binder
import android.os.IInterface
import android.os.Looper
import android.preference.PreferenceManager
import app.core.logic.InitHelper
import app.logic.feature.config.remote.RemoteOperationParser
import client.vpn.sdk.exposed.ConnectionListener
import client.vpn.sdk.exposed.ServerOptionsBuilder
import client.vpn.sdk.exposed.VpnEventListener
import com.lorririx.logic.FreshProcess
import com.lorririx.logic.VpnAppService
import com.lorririx.logic.main.WebviewActivity
import com.lorririx.logic.main.model.ConnectModel
import com.miderex.core.IVpnServiceInterface
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.exposed.model.Server
import com.miderex.ss.Er
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import sdkcore.internal.repository.FetchReferrer
import sdkcore.internal.repository.InstallReferrerRepository
import sdkcore.internal.repository.LocationRepository
import sdkcore.internal.repository.datasource.DeviceInfo
import stubs.backend.BackendServer
import stubs.engine.ArtFileDescriptor
import stubs.engine.NativeStandIn
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The SDK's remaining public calls as the app makes them, behind the (refused) licence check: change of server while
 * connected, the VPN permission, the settings, ping/check of one server, the install referrer and the operation cards.
 */
@RunWith(RobolectricTestRunner::class)
class VpnManagerJobsTest {
    private val actions = CopyOnWriteArrayList<String>()
    private val selected = CopyOnWriteArrayList<Server>()
    private val permissionAsks = CopyOnWriteArrayList<CompletableDeferred<Boolean>>()

    private val listener = object : ConnectionListener {
        override fun onVpnStart() {}
        override fun onServerError(server: Server, dropRate: Float?, errorRate: Float?, tcpFailRate: Float?) {}
        override fun onFetchPermission(reason: CompletableDeferred<Boolean>) {
            permissionAsks.add(reason)
            ShadowVpnService.setPrepareResult(null) // the user consents
            reason.complete(true)
        }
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
    fun start() {
        FreshProcess.reset()
        BackendServer.start()
        ArtFileDescriptor.install()
        shadowOf(Looper.getMainLooper()).idle() // the program's start-up work
        assertEquals(-1, InitHelper.initState) // the licence check refused: everything below runs behind it
    }

    @After
    fun unbind() {
        VpnRepository.instance.vpnServiceClazz = null
        VpnRepository.instance.boundServices.clear()
        VpnRepository.instance.broadcastListeners.remove(events)
        VpnRepository.instance.broadcastListeners.removeIf { it is ConnectModel }
    }

    private fun waitUntil(what: () -> Boolean) {
        repeat(300) {
            if (what()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        fail("timed out; actions $actions")
    }

    private fun nextService(app: Application, action: String): Intent {
        var intent: Intent? = null
        waitUntil {
            while (intent == null) intent = shadowOf(app).nextStartedService?.takeIf { it.action == action } ?: break
            intent != null
        }
        return intent!!
    }

    /** The VPN service bound to the SDK; its QoS answers clean measurements (the service's own run: VpnConnectTest). */
    private fun startService(app: Application): VpnAppService {
        VpnRepository.instance.vpnServiceClazz = VpnAppService::class.java // what install sets after its check
        NativeStandIn.install(File(app.applicationInfo.nativeLibraryDir ?: File(app.dataDir, "lib").path.also { app.applicationInfo.nativeLibraryDir = it }))
        val service = Robolectric.buildService(VpnAppService::class.java).create().get()
        val bind = Intent(app, VpnAppService::class.java).setAction("com.miderex.core.VPN_SERVICE_ACTION_BIND")
        val real = IVpnServiceInterface.Stub.asInterface(service.onBind(bind)!!)
        val answering = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVpnServiceInterface::class.java)) { _, method, args ->
            if (method.name == "getQos") {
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

    @Test
    fun changeServerWhileConnectedSendsTheChosenCityToTheService() {
        val app = RuntimeEnvironment.getApplication()
        val service = startService(app)
        VpnManager.registerConnectionListener(listener)
        VpnManager.registerListener(events)
        val model = ConnectModel.INSTANCE // the app's model listens too: its onServerSelected sets LiveData (main thread only)
        model.fetchVpnPermission = { listener.onFetchPermission(it) } // its permission callback, if it replaced the test's, asks the same user
        waitUntil { model in VpnRepository.instance.broadcastListeners }
        VpnManager.startVpnWithConfig(app, ConnectionConfig.Builder(2).build())
        service.onStartCommand(nextService(app, "com.miderex.core.VPN_SERVICE_ACTION_CONNECT"), 0, 1)
        waitUntil { "com.miderex.vpnsdk.ACTION_VPN_SUCCESS" in actions }
        assertEquals(2, service.state)
        val first = service.currentProxy!!.host
        modelConnected(model) // after its ad gate

        // the user picks London in the server list while connected (doServerConnect): a change, strategy 3
        val london = runBlocking { VpnManager.apiGetServers() }!!.normalServers!!.single { it.cityName == "London" }
        model.connectServer(london)
        val change = nextService(app, "com.miderex.core.VPN_SERVICE_ACTION_CHANGE_SERVER")
        assertEquals("127.0.0.3", change.getParcelableArrayListExtra<Proxy>("com.miderex.core.KEY_BUNDLE_VPN_PROXY_LIST")!!.single().host)
        waitUntil { selected.size == 2 }
        assertEquals("London", selected.last().cityName)
        // the choice is saved (saveSelection): the city and its proxy
        val saved = DeviceInfo.instance.preferences
        waitUntil { saved.getString("UserSelectServer2", "")!!.contains("London") && saved.getString("UserSelectProxy", "")!!.contains("127.0.0.3") }
        // the service closes the first server's connection (STOP_REASON_CHANGE_SERVER) and connects to London
        service.onStartCommand(change, 0, 2)
        waitUntil { service.state == 2 && service.currentProxy?.host == "127.0.0.3" }
        assertTrue(first != "127.0.0.3")
        modelConnected(model)
        assertEquals("London", model.currentServer?.cityName)

        VpnManager.stopVpn(app)
        service.onStartCommand(nextService(app, "com.miderex.core.VPN_SERVICE_ACTION_DISCONNECT"), 0, 3)
        waitUntil { service.state == 0 && "com.miderex.vpnsdk.ACTION_VPN_STOP" in actions }
    }

    private fun modelConnected(model: ConnectModel) {
        repeat(120) { if (model.state != ConnectModel.ConnectState.Connected) shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) }
        assertEquals(ConnectModel.ConnectState.Connected, model.state)
    }

    @Test
    fun prepareAsksTheAppForThePermissionUntilGranted() {
        VpnManager.registerConnectionListener(listener)
        val app = RuntimeEnvironment.getApplication()
        ShadowVpnService.setPrepareResult(Intent()) // the system's consent dialog is due
        VpnManager.prepare(app) // no consent yet: the app is asked (it shows the system's dialog)
        waitUntil { permissionAsks.size == 1 }
        VpnManager.prepare(app) // granted: nothing to ask
        Thread.sleep(300)
        assertEquals(1, permissionAsks.size)
    }

    @Test
    fun settingsAreStoredForTheService() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        VpnManager.applySettings(ServerOptionsBuilder().enabled(false).setTimeoutMillis(5_000L).apply { persistent = true }.build())
        assertEquals(1, prefs.getInt("enableNotification", 0))
        assertTrue(prefs.getBoolean("daemonNotification", false))
        assertEquals(5_000L, LocationRepository.getInstance().timeoutMillis)
        VpnManager.applySettings(ServerOptionsBuilder().enabled(true).build())
        assertEquals(0, prefs.getInt("enableNotification", 1))

        VpnManager.setConfig("") // an empty speed-test config keeps the last one
        VpnManager.setConfig("{\"server\":\"http://speed.backend.example/\"}")
        VpnManager.setConfig("")
        assertEquals("{\"server\":\"http://speed.backend.example/\"}", DeviceInfo.instance.config)
    }

    @Test
    fun pingAndCheckOneServer() = runBlocking {
        VpnManager.registerConnectionListener(listener)
        val app = RuntimeEnvironment.getApplication()
        // New York from the dist server: its proxy port (127.0.0.2:8388) has no server here
        val newYork = VpnManager.apiGetServers()!!.normalServers!!.single { it.cityName == "New York" }
        assertEquals(-3, VpnManager.ping(newYork))
        assertEquals(-3, VpnManager.checkServerConnection(newYork))
        // the same host's port 800 (the backend stand-in's status port) answers: a latency in ms
        val conf = Er.encode(app, null, "{\"host\":\"127.0.0.2\",\"port\":800,\"password\":\"local-test\",\"method\":\"aes-256-gcm\"}", "", false)
        val reachable = newYork.copy(config = conf)
        assertTrue(VpnManager.ping(reachable) >= 0)
        assertTrue(VpnManager.checkServerConnection(reachable) >= 0)
    }

    @Test
    fun installReferrerWithoutThePlayServiceThenTheStoredOne() {
        val app = RuntimeEnvironment.getApplication()
        val repo = InstallReferrerRepository.instance
        val prefs = DeviceInfo.instance.sharedPreferences()
        prefs.edit().remove("installReferrer").commit()
        // what install launches after its check; no Play Store here: the client reports the service unavailable
        runBlocking(block = FetchReferrer(repo, app, null) as suspend CoroutineScope.() -> Unit)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(repo.referrerClient)
        assertFalse(repo.referrerClient.isReady)
        assertNull(repo.referrerData.value)
        assertNull(prefs.getString("installReferrer", null))

        // a referrer stored by an earlier run is posted as its key/value pairs
        prefs.edit().putString("installReferrer", "utm_source=google-play&utm_medium=organic&x=").commit()
        runBlocking(block = FetchReferrer(repo, app, null) as suspend CoroutineScope.() -> Unit)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(hashMapOf("utm_source" to "google-play", "utm_medium" to "organic"), repo.referrerData.value)
    }

    @Test
    fun operationCardsOpenTheirPageOrApp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "org.example.game" })
        val cards = RemoteOperationParser.INSTANCE.parseOperationList("""[
            {"name":"News","icon":"","jump_type":"web","web_url":"http://www.vpnapp.example/news","browser_fullscreen":false},
            {"name":"Game","icon":"","pkg":"org.example.game","deeplink":"game://home"},
            "not a card"]""")
        assertEquals(2, cards.size)

        RemoteOperationParser.INSTANCE.openPackageOperation(app, cards[0], "app_list") // a web card: the in-app web view
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, web.component!!.className)
        assertEquals("http://www.vpnapp.example/news", web.getStringExtra(WebviewActivity.KEY_URL))
        assertFalse(web.getBooleanExtra(WebviewActivity.KEY_FULLSCREEN, true))

        RemoteOperationParser.INSTANCE.openPackageOperation(app, cards[1], "app_list") // an installed app: its deeplink
        val deeplink = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, deeplink.action)
        assertEquals("game://home", deeplink.dataString)
        assertEquals("org.example.game", deeplink.`package`)
    }

    companion object {
        @AfterClass
        @JvmStatic
        fun stopBackend() { BackendServer.stop() }
    }
}
