package sdkcore.internal.repository

import android.content.ContextWrapper
import android.preference.PreferenceManager
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdkcore.internal.repository.datasource.DeviceInfo
import stubs.backend.BackendServer
import vpn.sdk.exposed.api.VpnManager

/** The VPN server list from the dist server, and the cached list when the server gives none. */
@RunWith(RobolectricTestRunner::class)
class ServerListFetchTest {
    companion object {
        @JvmStatic @AfterClass fun stopBackend() { BackendServer.stop() }
    }

    // started per test, once Robolectric has put Conscrypt first: the stand-in's TLS then runs on it
    @Before fun startBackend() { BackendServer.start() }

    @Test
    fun downloadsTheListThenFallsBackToTheCachedOne() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        DeviceInfo.instance.context = app
        DeviceInfo.instance.preferences = PreferenceManager.getDefaultSharedPreferences(app)
        // a fresh process: the cache-expiry flag is worked out anew
        for (name in listOf("isCacheExpired", "cacheUpdateTime")) AppContext::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        val fetched = LocationRepository.getInstance().getAllServers()
        assertEquals(2, fetched?.normalServers?.size)
        assertEquals(1, fetched?.premiumServers?.size)
        // a package the dist server does not serve: no cities come back, the cached list stands
        DeviceInfo.instance.context = object : ContextWrapper(app) { override fun getPackageName() = "com.example.unknown" }
        assertSame(fetched, LocationRepository.getInstance().getAllServers())
        assertEquals(2, VpnManager.apiGetServers()?.normalServers?.size)
    }
}
