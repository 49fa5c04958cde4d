package app.client.core.proxy

import com.miderex.core.BaseVpnService
import com.miderex.core.model.Proxy
import engine.base.core.ads.AdsHostTester
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.File

/**
 * QoS test of one proxy: runs a native SOCKS client for it on a random local port (its sockets protected through
 * [protectFile]) and probes it with [LocalProxyQosServer.testQos].
 * Result: [errorRate, dropRate, tcpFailRate, ping ms, status 0/1 (2 unknown)] and, for US exits, the ad-host addresses.
 */
class DnsQosTest(
    private val service: BaseVpnService,
    private val proxy: Proxy,
    private val tester: AdsHostTester,
    private val dispatcher: CoroutineDispatcher,
    private val protectFile: File
) {
    suspend fun test(): Pair<List<Float>, HashMap<String, String>?> = withContext(dispatcher) {
        val server = LocalProxyQosServer(service, proxy, protectFile)
        server.start()
        try {
            server.testQos()
        } finally {
            server.close()
        }
    }
}
