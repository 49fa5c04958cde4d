/*
 * Refreshes the cached server catalog in the background. It stores a fetch from LocationRepository
 * in AppContext.servers only when the result is non-null and has servers, so an empty or failed
 * fetch keeps the old cache.
 */
package sdkcore.internal.repository

import com.miderex.sdk.connection.model.AllServers2
import kotlinx.coroutines.CoroutineScope

class FetchServersCoroutine(
    private val connectingAsync: ConnectionRepository.ConnectingAsyncSuspend
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val proxy = connectingAsync.repository.proxyProvider
        val vpn = connectingAsync.repository.vpnRepository
        val json = LocationRepository.getInstance().getAllServers()
        if (json != null) {
            // 数据有效时保存
            if (AllServers2.hasServers(json)) {
                AppContext.servers = json
            }
        }

    }
}
