package vpn.sdk.internal

import com.miderex.core.model.Proxy
import java.net.InetSocketAddress
import java.net.Socket

/** Pings one proxy: the TCP connect time in ms, -3 when it can't be reached (a check tries twice). */
class CheckServerConnection {
    fun checkProxy(proxy: Proxy?, check: Boolean): Int {
        if (proxy?.host == null) return -3
        repeat(if (check) 2 else 1) {
            val start = System.currentTimeMillis()
            try {
                Socket().use { it.connect(InetSocketAddress(proxy.host, proxy.port), 4000) }
                return (System.currentTimeMillis() - start).toInt()
            } catch (e: Exception) {
            }
        }
        return -3
    }

    companion object {
        val instance = CheckServerConnection()
    }
}
