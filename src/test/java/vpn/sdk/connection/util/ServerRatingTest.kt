package vpn.sdk.connection.util

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.preference.PreferenceManager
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdkcore.internal.repository.AppContext
import sdkcore.internal.repository.ConnectionRepository
import sdkcore.internal.repository.datasource.DeviceInfo

/** The QoS rating and the connect strategy "chosen city" pick the server; unusable servers are reported. */
@RunWith(RobolectricTestRunner::class)
class ServerRatingTest {
    private val errors = ArrayList<Int>()
    private val listener = object : ConnectionListener {
        override fun onVpnStart() {}
        override fun onServerError(server: Server, dropRate: Float?, errorRate: Float?, tcpFailRate: Float?) {
            errors.add(server.cityId)
        }
        override fun onFetchPermission(reason: CompletableDeferred<Boolean>) {}
        override fun onVpnStop() {}
    }

    // QoS the service process measures: New York drops half its packets, London is clean but slower
    private var qos = listOf(
        ProxyQos("10.0.0.1", "p", 8388, "aes-256-gcm", 1, 11, "US", 0.5f, 0.3f, 0f, 100f, 1),
        ProxyQos("10.0.0.2", "p", 8388, "aes-256-gcm", 2, 22, "GB", 0f, 0f, 0f, 200f, 1)
    )

    @Before
    fun bindFakeService() {
        val context = RuntimeEnvironment.getApplication()
        DeviceInfo.instance.context = context
        DeviceInfo.instance.preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val repository = VpnRepository.instance
        val service = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVpnServiceInterface::class.java)) { _, method, args ->
            if (method.name == "getQos") repository.callback.onQosResult(args[0] as String, qos)
            if (method.returnType == Int::class.javaPrimitiveType) 0 else null
        } as IVpnServiceInterface
        repository.boundServices[context] = Pair(service, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {}
            override fun onServiceDisconnected(name: ComponentName?) {}
        })
    }

    private fun city(id: Int, name: String, nation: String, host: String) = CityWithOneServerVo(
        id, listOf(ServersList.Server(id * 11, Er.encode(null, null, "{\"host\":\"$host\",\"port\":8388,\"password\":\"p\",\"method\":\"aes-256-gcm\"}", "", false), null, "80")),
        name, nation, nation.take(2).uppercase(), null, false
    )

    @Test
    fun ratingPrefersTheCleanServerAndReportsTheLossyOne() = runBlocking {
        val newYork = city(1, "New York", "United States", "10.0.0.1")
        val london = city(2, "London", "United Kingdom", "10.0.0.2")
        val sorted = arrayListOf<Triple<Proxy?, CityWithOneServerVo?, ServersList.Server>?>(
            Triple(Proxy("10.0.0.1", 8388), newYork, newYork.serversList!![0]),
            Triple(Proxy("10.0.0.2", 8388), london, london.serversList!![0])
        )
        val best = freeFastestCityServer2(sorted.mapNotNull { it?.first }, sorted, null, ConnectionConfig(), listener)
        // New York: (1-.5-.3)*(10/12)*132+66 = 88, London: 1*(5/12)*132+66 = 121; New York's error rate .3 > .15
        assertEquals(2, best?.second?.cityId)
        assertEquals(121, london.tempRating)
        assertEquals(listOf(1), errors)
    }

    @Test
    fun chosenCityStrategyConnectsToThatCity() = runBlocking {
        // both usable, New York rated higher: the chosen city still wins
        qos = listOf(
            ProxyQos("10.0.0.1", "p", 8388, "aes-256-gcm", 1, 11, "US", 0f, 0f, 0f, 50f, 1),
            ProxyQos("10.0.0.2", "p", 8388, "aes-256-gcm", 2, 22, "GB", 0.1f, 0.1f, 0f, 400f, 1)
        )
        AppContext.servers = AllServers2(0, 800, listOf(city(1, "New York", "United States", "10.0.0.1"),
            city(2, "London", "United Kingdom", "10.0.0.2")), null, null, null, System.currentTimeMillis())
        ConnectionRepository.getInstance().connectionListener = listener
        ConnectionConfig.Builder(3).city(2).build()
        val selected = ConnectionRepository.getInstance().connectingAsync2(Dispatchers.IO).await()
        assertEquals(2, selected?.second?.cityId)
        assertEquals("10.0.0.2", selected?.first?.host)
    }
}
