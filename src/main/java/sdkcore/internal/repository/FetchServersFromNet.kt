/*
 * Fetches the server list through the repository's API and returns it only when it holds servers.
 * Any MCC list in the response is saved to preferences as JSON. On any failure, from the request
 * or from the checks, the function sets the error flag. It then waits out what is left of the
 * repository timeout, stores the exception for the caller and returns null.
 */
package sdkcore.internal.repository

import com.miderex.sdk.connection.model.AllServers2
import sdkcore.internal.repository.datasource.DeviceInfo
import java.util.concurrent.atomic.AtomicBoolean
import sdkcore.internal.repository.AppContext
import kotlin.jvm.internal.Ref
import kotlin.math.max
import vpn.sdk.connection.util.ConnectionUtil

internal suspend fun fetchServersFromNet(
    repository: LocationRepository,
    retryFlag: AtomicBoolean,
    errorFlag: AtomicBoolean,
    exceptionStore: Ref.ObjectRef<Exception?>,
    startTime: Long
): AllServers2? {
    var exception: Exception? = null
    try {
        val api = repository.getServersApi()
        val packageName = DeviceInfo.getInstance().context().packageName
        val servers = api.fetchServers(packageName)

        try {
            val mcc = servers?.mcc
            // The MCC list is saved only when it is present and non-empty, so an empty response
            // keeps the list saved earlier.
            if (!mcc.isNullOrEmpty()) {
                val json = AppContext.gson.toJson(mcc, MccMapTypeB().type)
                LogMccList(mcc)
                val prefs = DeviceInfo.getInstance().preferences
                prefs.edit().putString("LastMccList", json).apply()
            }

            // log message objects are referenced, but nothing is logged
            LocationRepository.TAG
            LogCloudflareAllServers.instance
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

    if (AppContext.debugLogging) {
        LocationRepository.TAG
        LogCloudflareDistError.instance
    }

    errorFlag.set(true)
    // The wait is clamped at zero, so with a timeout of 10000 and 12000 already elapsed it is 0,
    // not -2000.
    val remaining = max(repository.timeoutMillis - (System.currentTimeMillis() - startTime), 0L)
    ConnectionUtil.suspendDelay(remaining, listOf(retryFlag))
    exceptionStore.element = exception
    return null
}
