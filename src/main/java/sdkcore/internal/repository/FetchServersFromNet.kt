package sdkcore.internal.repository

import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.data.Memory
import java.util.concurrent.atomic.AtomicBoolean
import sdkcore.internal.repository.AppContext
import kotlin.jvm.internal.Ref
import kotlin.math.max
import log.debug.config.state.DebugState
import vpn.sdk.connection.util.ConnectionUtil

private suspend fun fetchServersFromNet(
    repository: LocationRepository,
    retryFlag: AtomicBoolean,
    errorFlag: AtomicBoolean,
    exceptionStore: Ref.ObjectRef<Exception?>,
    startTime: Long
): AllServers2? {
    var exception: Exception? = null
    try {
        val api = repository.getServersApi()
        val packageName = Memory.getInstance().context().packageName
        val servers = api.fetchServers(packageName)

        try {
            val mcc = servers?.mcc
            if (!mcc.isNullOrEmpty()) {
                val json = AppContext.gson.toJson(mcc, MccMapTypeB().type)
                LogMccList(mcc)
                val prefs = Memory.getInstance().preferences
                prefs.edit().putString("LastMccList", json).apply()
            }

            // log message objects are referenced, but nothing is logged
            LocationRepository.TAG
            LogCloudflareAllServers
            if (!AllServers2.hasServers(servers)) {
                throw IllegalArgumentException("data list is empty -$servers")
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
        LogCloudflareDistError
    }

    errorFlag.set(true)
    val remaining = max(repository.timeoutMillis - (System.currentTimeMillis() - startTime), 0L)
    ConnectionUtil.waitFor(remaining, listOf(retryFlag))
    exceptionStore.element = exception
    return null
}
