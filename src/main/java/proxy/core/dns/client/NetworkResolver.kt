package proxy.core.dns.client

import android.net.Network
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetAddress

/** Resolves host names with the system resolver on a given (underlying) network. */
class NetworkResolver {
    companion object {
        val instance = NetworkResolver()
    }

    suspend fun resolve(network: Network, host: String): Array<InetAddress> =
        withContext(Dispatchers.IO) { network.getAllByName(host) }
}
