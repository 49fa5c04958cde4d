package app.client.core.proxy

import com.miderex.core.BaseVpnService
import com.miderex.core.model.Proxy
import engine.base.core.ads.AdsHostTester
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import proxy.core.runtime.process.ProcessPool
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.random.Random

/**
 * QoS test of one proxy: runs a native SOCKS client for it on a random local port (its sockets protected through
 * [protectFile]) and sends [QUERIES] DNS queries through it.
 * Result: [errorRate, dropRate, connectFailRate, ping ms, status 0/1] and, for US exits, the ad-host addresses.
 */
class DnsQosTest(
    private val service: BaseVpnService,
    private val proxy: Proxy,
    private val tester: AdsHostTester,
    private val dispatcher: CoroutineDispatcher,
    private val protectFile: File
) {
    suspend fun test(): Pair<List<Float>, HashMap<String, String>?> = withContext(dispatcher) {
        val socks = InetSocketAddress("127.0.0.1", 2600 + Random.nextInt(700))
        val pool = ProcessPool { }
        try {
            val cmd = arrayListOf(
                File(service.applicationInfo.nativeLibraryDir, "libabcd.so").absolutePath,
                "-p", proxy.port.toString(), "-s", proxy.host ?: "", "-k", proxy.password ?: "", "-m", proxy.method ?: "",
                "-b", socks.hostString, "-l", socks.port.toString(), "-t", "60", "--protect_path", protectFile.absolutePath, "-V"
            )
            pool.launch("libabcd.so", cmd, service, null)
            var connectFails = 0
            while (!canConnect(socks)) {
                if (++connectFails >= 10) return@withContext Pair(listOf(1f, 1f, 1f, -1f, 0f), null)
                delay(500)
            }
            val results = (0 until QUERIES).map { tester.query(socks, "www.google.com") }
            val answered = results.filter { it.first >= 0 }
            val errors = answered.count { it.second != 0 }
            val dropRate = 1f - answered.size.toFloat() / QUERIES
            val errorRate = if (answered.isEmpty()) 1f else errors.toFloat() / answered.size
            val ping = if (answered.isEmpty()) -1f else answered.map { it.first }.average().toFloat()
            val hostIps = if (proxy.abbreviation.equals("us", true) && answered.isNotEmpty()) tester.hostIps(socks) else null
            Pair(listOf(errorRate, dropRate, connectFails / 10f, ping, if (answered.isEmpty()) 0f else 1f), hostIps)
        } finally {
            pool.close()
        }
    }

    private fun canConnect(address: InetSocketAddress) = try {
        Socket().use { it.connect(address, 500) }
        true
    } catch (e: Exception) {
        false
    }

    companion object {
        private const val QUERIES = 5
    }
}
