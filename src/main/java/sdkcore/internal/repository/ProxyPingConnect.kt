/*
 * Repeatedly opens a fresh socket to the proxy until one connect succeeds or the deadline of
 * startMs plus timeoutMs passes, returning the connect time in milliseconds. A negative result
 * means no success: -3 if no attempt ran or the last failure had Flags.enabled on, and -1 if the
 * last failure paused 2 s.
 */
package sdkcore.internal.repository

import app.core.connect.monitor.VpnConnector
import app.net.common.settings.Flags
import app.net.common.settings.params.NetParams
import app.vpn.sdk.net.client.ProxySocket
import com.miderex.core.model.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.net.InetSocketAddress
import kotlin.math.max

suspend fun CoroutineScope.proxyPingConnect(proxy: Proxy, timeoutMs: Long, startMs: Long): Int {
    // Any negative value keeps the loop running.
    var elapsedTime = -3

    while (System.currentTimeMillis() - startMs < timeoutMs && elapsedTime < 0) {
        val checkTime = System.currentTimeMillis()

        NetParams.instance
        val newSocket = ProxySocket(false)
        try {
            newSocket.connect(
                InetSocketAddress(proxy.host, proxy.port),
                max((timeoutMs - (System.currentTimeMillis() - startMs)).toInt(), 4000)
            )
            elapsedTime = (System.currentTimeMillis() - checkTime).toInt()
        } catch (e: Exception) {
            // Reported only when VpnConnector.manager is non-null; proxy.host must be non-null
            // here.
            VpnConnector.manager?.onError(proxy.host!!, proxy.port, e)
            elapsedTime = if (Flags.enabled.isEnabled) {
                -3
            } else {
                delay(2000)
                -1
            }
        } finally {
            // close quietly, but let runtime exceptions through
            try {
                // Runs after every attempt, successful or not.
                newSocket.close()
            } catch (rethrown: RuntimeException) {
                throw rethrown
            } catch (ignored: Exception) {
            }
        }
    }

    return elapsedTime
}
