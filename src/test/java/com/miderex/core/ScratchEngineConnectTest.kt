package com.miderex.core

import android.app.PendingIntent
import android.content.Intent
import com.miderex.core.model.Proxy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import android.net.VpnService
import android.os.ParcelFileDescriptor

@Implements(VpnService.Builder::class)
class ShadowTunBuilder {
    @RealObject lateinit var real: VpnService.Builder
    @Implementation fun addDnsServer(address: String): VpnService.Builder = real
    @Implementation fun addAddress(address: String, prefix: Int): VpnService.Builder = real
    @Implementation fun addRoute(address: String, prefix: Int): VpnService.Builder = real
    @Implementation fun addAllowedApplication(p: String): VpnService.Builder = real
    @Implementation fun addDisallowedApplication(p: String): VpnService.Builder = real
    @Implementation fun establish(): ParcelFileDescriptor = ParcelFileDescriptor.createPipe()[0]
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunBuilder::class])
class ScratchEngineConnectTest {
    class TestService : BaseVpnService() {
        override fun getSECSSION() = "VPN"
        override fun getNotUsingProxyApps() = emptyList<String>()
        override fun getWhiteListApps(): List<String>? = emptyList()
        override fun getBlackListApps(): List<String>? = emptyList()
        override fun getConfigureIntent(): PendingIntent = PendingIntent.getActivity(this, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        override fun getPreloadAdsDomain() = emptyList<String>()
        override fun getHost(host: String, type: String) = emptyList<String>()
        override fun insertHost(host: String, type: String, ips: List<String>) {}
        override fun showAllTimeNotification(intent: PendingIntent?) {}
        override fun showConnectingNotification(intent: PendingIntent?) {}
        override fun showKeepAliveNotification(intent: PendingIntent?, content: String, ongoing: Boolean) {}
        override fun showNotification(intent: PendingIntent?) {}
        override fun showStoppingNotification(intent: PendingIntent?) {}
        override suspend fun closeResource() {}
        val states = java.util.Collections.synchronizedList(ArrayList<Int>())
        override fun onRunningStateUpdate(state: Int) { states.add(state); super.onRunningStateUpdate(state) }
    }

    @Test
    fun connect() {
        val service = Robolectric.setupService(TestService::class.java)
        val dir = java.io.File(service.filesDir, "native")
        stubs.engine.NativeStandIn.install(dir)
        service.applicationInfo.nativeLibraryDir = dir.absolutePath
        val intent = Intent("com.miderex.core.VPN_SERVICE_ACTION_CONNECT")
        intent.putParcelableArrayListExtra("com.miderex.core.KEY_BUNDLE_VPN_PROXY_LIST", arrayListOf(Proxy("127.0.0.1", 8388, "p", "aes-256-gcm")))
        service.onStartCommand(intent, 0, 1)
        for (i in 0 until 100) { ShadowLooper.idleMainLooper(); Thread.sleep(100); if (service.states.contains(2) || service.states.contains(4)) break }
        println("STATES after connect: ${service.states} state=${service.state}")
        Thread.sleep(3000)
        println("STATES later: ${service.states} state=${service.state}")
        val stop = Intent("com.miderex.core.VPN_SERVICE_ACTION_DISCONNECT")
        service.onStartCommand(stop, 0, 2)
        for (i in 0 until 100) { ShadowLooper.idleMainLooper(); Thread.sleep(100); if (service.state == 0 && service.states.lastOrNull() == 0) break }
        println("STATES after stop: ${service.states} state=${service.state}")
    }
}
