/*
 * Suspends for timeoutMs, then returns -2, a code distinct from the -1 and -3 results of
 * proxyPingConnect.
 */
package sdkcore.internal.repository

import com.miderex.core.model.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ProxyPingDelay(private val proxy: Proxy, private val timeoutMs: Long, private val startMs: Long) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int {
        delay(timeoutMs)
        return -2
    }
}
