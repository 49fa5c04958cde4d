package app.client.core.proxy

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.CoroutineScope
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap

/** Tracks the underlying (default) network the engine resolves and connects on; listeners get each new network. */
class BufferPool(context: Context) {
    companion object {
        @JvmStatic
        var instance: BufferPool? = null
    }

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val listeners = ConcurrentHashMap<Any, (Network) -> Unit>()
    @Volatile
    private var network: Network? = null

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(available: Network) {
            network = available
            listeners.values.forEach { it(available) }
        }

        override fun onLost(lost: Network) {
            if (network == lost) network = null
        }
    }

    fun subscribe(key: Any, listener: (Network) -> Unit) {
        if (listeners.isEmpty()) connectivityManager.registerDefaultNetworkCallback(callback)
        listeners[key] = listener
        network?.let(listener)
    }

    fun acquireNetwork(): Network =
        network ?: connectivityManager.activeNetwork ?: throw UnknownHostException("no underlying network")
}

/** Starts tracking the underlying network (see [InitBufferPool]). */
suspend fun CoroutineScope.prepareBufferPool() = InitBufferPool().invoke(this)
