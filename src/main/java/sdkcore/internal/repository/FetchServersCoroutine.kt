package sdkcore.internal.repository

import com.miderex.sdk.connection.model.AllServers2
import vpn.sdk.connection.util.ConnectionUtil
import kotlinx.coroutines.CoroutineScope
import support.ServerStore

class FetchServersCoroutine(
    private val connectingAsync: ConnectingAsyncSuspend
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val proxy = connectingAsync.repository.proxyProvider
        val vpn = connectingAsync.repository.vpnRepository
        val json = ConnectionUtil.fetchServers(proxy,vpn)
        if (json != null) {
            // 数据有效时保存
            if (AllServers2.isValid(json)) {
                ServerStore.save(json)
            }
        }

    }
}
