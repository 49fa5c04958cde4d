package client.core.servers

import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.AllServers2
import proxy.core.runtime.util.KeyCodec
import sdkcore.internal.repository.LocationRepository
import sdkcore.internal.repository.servers.api.ServersApi
import vpn.sdk.connection.util.ConnectionUtil
import java.util.concurrent.atomic.AtomicBoolean

/** The server-list loader of the fetch functions here is the SDK's LocationRepository (its API and timeout). */
typealias AllServersLoader = LocationRepository

val AllServersLoader.repository: LocationRepository get() = this

fun LocationRepository.api(): ServersApi = getServersApi()

/** The list from the distribution host, for the app's package. */
suspend fun ServersApi.getAllServers(packageName: String): AllServers2? = fetchServers(packageName)

/** The list from a full URL (a VPN server's port 800). */
suspend fun ServersApi.getAllServersByUrl(url: String): AllServers2? = fetchServersFromHost(url)

fun AllServers2.Companion.code(servers: AllServers2?): Int = servers?.code ?: -1

/** The file name of the app's list on a server: md5 of the package name. */
fun KeyCodec.nameFor(packageName: String): String = encode(packageName)

suspend fun ConnectionUtil.findProxy(): Proxy? = getInterfaceServer()

suspend fun ConnectionUtil.awaitDelay(ms: Long, flags: List<AtomicBoolean>) = suspendDelay(ms, flags)
