package sdkcore.internal.repository

import com.miderex.common.codec.KeyCodec
import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.data.Memory
import java.util.concurrent.atomic.AtomicBoolean
import sdkcore.internal.repository.AppContext
import kotlin.jvm.internal.Ref
import kotlin.math.max
import log.debug.config.state.DebugState
import vpn.sdk.connection.util.ConnectionUtil

private suspend fun fetchServersWithRetry(
    repository: LocationRepository,
    errorFlag: AtomicBoolean,
    retryFlag: AtomicBoolean,
    exceptionStore: Ref.ObjectRef<Exception?>,
    startTime: Long
): AllServers2? {
    var exception: Exception? = null
    val proxyRef = Ref.ObjectRef<Proxy?>()
    proxyRef.element = null

    try {
        val proxy = ConnectionUtil.getProxy()
            ?: throw IllegalArgumentException("no interface server can be found")
        proxyRef.element = proxy

        val api = repository.getServersApi()
        val packageName = Memory.getInstance().context().packageName
        val url = "http://${(proxyRef.element as Proxy).host}:800/${KeyCodec.encode(packageName)}.json"

        val servers = api.fetchServersByUrl(url)

        try {
            val mcc = servers?.mcc
            if (!mcc.isNullOrEmpty()) {
                val json = AppContext.gson.toJson(mcc, MccMapTypeB().type)
                LogMccList(mcc)
                val prefs = Memory.getInstance().preferences
                prefs.edit().putString("LastMccList", json).apply()
            }

            // log message objects are built, but nothing is logged
            LocationRepository.TAG
            LogProxyAllServers

            if (!AllServers2.hasServers(servers)) {
                throw IllegalArgumentException("data list is empty")
            }

            val status = AllServers2.getCode(servers)
            LocationRepository.TAG
            val successMessage = {
                "${(proxyRef.element as Proxy).host} proxy server success get allServers code=$status real code=${servers?.time}"
            }

            if (status != 4) {
                val remaining = max(10000L - (System.currentTimeMillis() - startTime), 0L)
                ConnectionUtil.waitFor(remaining, listOf(retryFlag))
                LocationRepository.TAG
                LogProxyAllServersReturn
            }

            return servers
        } catch (e: Exception) {
            exception = e
        }
    } catch (e: Exception) {
        exception = e
    }

    if (DebugState.isDebug()) {
        LocationRepository.TAG
        val errorMessage = {
            "http://${proxyRef.element?.host}:800/${KeyCodec.encode(Memory.getInstance().context().packageName)}.json error"
        }
    }

    errorFlag.set(true)
    val remaining = max(repository.timeoutMillis - (System.currentTimeMillis() - startTime), 0L)
    ConnectionUtil.waitFor(remaining, listOf(retryFlag))
    exceptionStore.element = exception
    return null
}
