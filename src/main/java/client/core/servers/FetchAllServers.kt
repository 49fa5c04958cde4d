/*
 * Requests the server list from the repository API, keyed by this app's package name. Any
 * non-empty mcc map is cached in preferences as JSON, and the list is returned only if it has
 * servers. On any exception it sets failed, waits out what is left of the repository timeout,
 * stores the exception in result and returns null.
 */
package client.core.servers

import sdkcore.internal.repository.datasource.DeviceInfo as Memory
import com.miderex.sdk.connection.model.AllServers2
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import sdkcore.internal.repository.AppContext as JsonUtil
import sdkcore.internal.repository.MccMapTypeB
import kotlinx.coroutines.coroutineScope
import vpn.sdk.connection.util.ConnectionUtil

internal suspend fun AllServersLoader.fetchAllServers(
    released: AtomicBoolean,
    failed: AtomicBoolean,
    result: Ref.ObjectRef<Any?>,
    startMillis: Long,
): AllServers2? = coroutineScope {
    try {
        val api = repository.api()
        val allServers = api.getAllServers(Memory.getInstance().context().packageName)
        val mcc = allServers?.mcc
        if (!mcc.isNullOrEmpty()) {
            // The explicit MccMapTypeB type is passed so Gson serializes the map with its declared
            // type.
            val mccTypeStr = JsonUtil.gson().toJson(mcc, MccMapTypeB().type)
            Memory.getInstance().preferences.edit().putString("LastMccList", mccTypeStr).apply()
        }
        if (AllServers2.hasServers(allServers)) {
            allServers
        } else {
            // A null or serverless response is turned into an exception so it takes the same
            // failure path.
            throw IllegalArgumentException("data list is empty -$allServers")
        }
    } catch (e: Exception) {
        failed.set(true)
        // With timeoutMillis 5000 and 1200 ms elapsed, the wait is 3800 ms. Once past the timeout,
        // it is clamped to 0.
        val delayMillis = (repository.timeoutMillis - (System.currentTimeMillis() - startMillis)).coerceAtLeast(0)
        ConnectionUtil.awaitDelay(delayMillis, listOf(released))
        result.element = e
        null
    }
}
