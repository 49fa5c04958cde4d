package sdkcore.internal.repository

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import android.telephony.TelephonyManager
import client.vpn.sdk.exposed.ConnectionListener
import com.miderex.core.IVpnServiceInterface
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.exposed.model.Server
import com.miderex.ss.Er
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkcore.internal.repository.datasource.DeviceInfo
import stubs.backend.BackendServer
import java.util.concurrent.CopyOnWriteArrayList

/** The "chosen country" connect strategy (4), and its fallback to the default cities when the country has no server;
 *  the SIM country strategy (1) with the server list's mcc map. */
@RunWith(RobolectricTestRunner::class)
class ConnectStrategyTest {
    private val measured = CopyOnWriteArrayList<String>()
    private val listener = object : ConnectionListener {
        override fun onVpnStart() {}
        override fun onServerError(server: Server, dropRate: Float?, errorRate: Float?, tcpFailRate: Float?) {}
        override fun onFetchPermission(reason: CompletableDeferred<Boolean>) {}
        override fun onVpnStop() {}
    }

    @Before
    fun bindMeasuringService() {
        RuntimeEnvironment.getApplication()
        shadowOf(Looper.getMainLooper()).idle() // program start: the refused SDK install has set the SDK's context
        val repository = VpnRepository.instance
        // the service process measures: New York (127.0.0.2) clean and fast, London (127.0.0.3) slower
        val service = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVpnServiceInterface::class.java)) { _, method, args ->
            if (method.name == "getQos") {
                val proxies = (args[1] as List<*>).map { it as Proxy }
                measured.addAll(proxies.map { it.host!! })
                repository.callback.onQosResult(args[0] as String, proxies.map {
                    ProxyQos(it.host, it.password, it.port, it.method, 0, 0, null, 0f, 0f, 0f, if (it.host == "127.0.0.2") 50f else 400f, 1)
                })
            }
            if (method.returnType == Int::class.javaPrimitiveType) 0 else null
        } as IVpnServiceInterface
        repository.boundServices[DeviceInfo.instance.context] = Pair(service, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {}
            override fun onServiceDisconnected(name: ComponentName?) {}
        })
        // the backend stand-in's free cities (the same list whether cached here or fetched)
        AppContext.servers = AllServers2(0, 800, listOf(city(1, 101, "New York", "United States", "us", "127.0.0.2"),
            city(2, 201, "London", "United Kingdom", "gb", "127.0.0.3")), null, null, null, System.currentTimeMillis())
        ConnectionRepository.getInstance().connectionListener = listener
    }

    @After
    fun unbind() { VpnRepository.instance.boundServices.clear() } // later test classes share the SDK's statics

    companion object {
        @JvmStatic @AfterClass fun stopBackend() { BackendServer.stop() }
    }

    private fun city(id: Int, serverId: Int, name: String, nation: String, abbreviation: String, host: String) = CityWithOneServerVo(
        id, listOf(ServersList.Server(serverId, Er.encode(null, null, "{\"host\":\"$host\",\"port\":8388,\"password\":\"local-test\",\"method\":\"aes-256-gcm\"}", "", false), null, "80")),
        name, nation, abbreviation, null, false
    )

    @Test
    fun chosenCountryIsConnectedEvenWhenAnotherRatesHigher() = runBlocking {
        ConnectionConfig.Builder(4).country("gb").build()
        val selected = ConnectionRepository.getInstance().connectingAsync2(Dispatchers.IO).await()
        assertEquals(listOf("127.0.0.3"), measured)
        assertEquals(2, selected?.second?.cityId)
    }

    @Test
    fun simCountryIsConnectedToTheCityOfTheServerListsMccMap() = runBlocking {
        BackendServer.start()
        // a SIM of the UK (MCC 234): the built-in map has no such country, the dist server's list maps it to London (2)
        shadowOf(DeviceInfo.instance.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkOperator("23415")
        AppContext::class.java.getDeclaredField("cacheUpdateTime").apply { isAccessible = true }.set(null, 0L) // the list is fetched
        ConnectionConfig.Builder(1).build()
        val selected = ConnectionRepository.getInstance().connectingAsync2(Dispatchers.IO).await()
        assertEquals(2, selected?.second?.cityId) // London, though New York rates higher
        AppContext::class.java.getDeclaredField("cacheUpdateTime").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun countryWithoutServersFallsBackToTheDefaultCities() = runBlocking {
        ConnectionConfig.Builder(4).country("fr").build()
        val selected = ConnectionRepository.getInstance().connectingAsync2(Dispatchers.IO).await()
        assertEquals(setOf("127.0.0.2", "127.0.0.3"), measured.toSet())
        assertEquals(1, selected?.second?.cityId) // New York and London are default cities; New York rates higher
    }
}
