/*
 * Runs a local DNS relay for a VPN service. start launches a background coroutine that builds a
 * Dns2Socks5Client aimed at the local SOCKS5 endpoint and an upstream server. It registers the
 * relay in a shared map keyed by this instance, then listens on the configured local DNS address.
 * The relay resolves hosts through resolver, which lazily prepares a shared BufferPool. close
 * unregisters and shuts down the relay, then waits for the start job.
 */
package app.client.core.proxy

import com.miderex.core.BaseVpnService
import com.miderex.core.model.Proxy
import android.content.Context
import proxy.core.dns.marker.Marker
import proxy.core.dns.client.Dns2Socks5Client
import proxy.core.dns.client.DomainFilter
import proxy.core.dns.client.NetworkResolver
import proxy.core.dns.client.UpstreamServer
import proxy.core.dns.config.AppPaths
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.WeakHashMap

class LocalDnsServer(
    private val vpnService: BaseVpnService,
    private val context: Context,
    var proxy: Proxy,
    private val getHost: (String, String) -> List<String>,
    private val insertHost: (String, String, List<String>) -> Unit,
    private val logHost: (String) -> Unit
) {
    /**
     * Set by start and joined by close; if start never ran, close has nothing to join.
     */
    private var job: Job? = null

    /** The relay this server runs. */
    val upstream get() = servers[this]

    /**
     * The logged size is read before removal. If start's coroutine has not registered the relay
     * yet, remove returns null and only the join runs.
     */
    fun close(scope: CoroutineScope) {
        val size = servers.size
        servers.remove(this)?.let {
            it.running = false
            scope.launch {
                it.closeRelay()
            }
        }
        scope.launch {
            job?.join()
            debug { "dns2socks5client size is $size local dns server job.join() return" }
        }
    }

    /**
     * Double-checked locking creates the shared BufferPool once. prepareBufferPool runs under the
     * lock via runBlocking, so other first callers wait on the lock.
     */
    private suspend fun resolver(host: String): Array<InetAddress> {
        if (BufferPool.instance == null) {
            synchronized(BufferPool::class.java) {
                if (BufferPool.instance == null) {
                    BufferPool.instance = BufferPool(context)
                    runBlocking {
                        prepareBufferPool()
                    }
                }
            }
        }
        return NetworkResolver.instance.resolve(BufferPool.instance!!.acquireNetwork(), host)
    }

    companion object {
        /**
         * With weak keys, an entry can drop once its server is otherwise unreachable.
         */
        private val servers = WeakHashMap<LocalDnsServer, Dns2Socks5Client>()
    }

    fun start() {
        job = GlobalScope.launch(Dispatchers.IO) {
            val dns = URI(System.getProperty("dns.upstream", "dns://8.8.4.4"))
            debug { "dns.host=${dns.host} dns.port=${dns.port}" }
            val server = UpstreamServer(dns.host, if (dns.port < 0) 53 else dns.port)
            val config = AppPaths.config
            // The wildcard address is replaced with loopback because it cannot be used as a
            // connect target.
            val tcp = InetSocketAddress(if (config.localSocks5Address == "0.0.0.0") "127.0.0.1" else config.localSocks5Address, config.localSocks5Port)
            val udp = InetSocketAddress(if (config.localSocks5Address == "0.0.0.0") "127.0.0.1" else config.localSocks5Address, config.localSocks5Port)
            val whitelist = DomainFilter("")
            val fusionPattern = "(^|\\.)googleapis(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?){1,2}$".toRegex()
            val relay = Dns2Socks5Client(vpnService, context, ::resolver, server, tcp, udp, whitelist, fusionPattern, proxy, getHost, insertHost, logHost)
            // Rule sets not listed here fall back to bypass mode
            when (Marker.word) {
                "gfwlist" -> {}
                "bypass-china" -> relay.bypass = true
                "bypass-lan-china" -> {}
                "custom-rules" -> {}
                "china-list" -> {}
                else -> relay.bypass = true
            }
            // The relay is registered before listen, so upstream and close can find it.
            servers[this@LocalDnsServer] = relay
            relay.listen(InetSocketAddress(config.localDnsAddress, config.localDnsPort))
        }
    }
}
