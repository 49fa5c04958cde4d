/*
 * Downloads the server list as a JSON file from port 800 on the host of a found proxy. The file
 * name comes from ServerListFile.nameFor applied to the package name. Like the direct fetch, it
 * caches a non-empty mcc map under "LastMccList" and treats a list without servers as a failure.
 * On success it waits until 10 seconds after startMillis, unless the response code is 4. On
 * failure it sets failed, waits out the repository timeout and stores the exception in result.
 */
package client.core.servers

import proxy.core.runtime.util.KeyCodec as ServerListFile
import sdkcore.internal.repository.datasource.DeviceInfo as Memory
import com.miderex.sdk.connection.model.AllServers2
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import sdkcore.internal.repository.AppContext as JsonUtil
import sdkcore.internal.repository.MccMapTypeB
import kotlinx.coroutines.coroutineScope
import vpn.sdk.connection.util.ConnectionUtil

internal suspend fun AllServersLoader.fetchProxyServers(
    released: AtomicBoolean,
    failed: AtomicBoolean,
    result: Ref.ObjectRef<Any?>,
    startMillis: Long,
): AllServers2? = coroutineScope {
    try {
        // With no proxy found, the exception sends control to the catch block, so failed is set
        // and the timeout wait still happens.
        val proxy = ConnectionUtil.findProxy()
            ?: throw IllegalArgumentException("no interface server can be found")
        val api = repository.api()
        val allServers = api.getAllServersByUrl(
            "http://${proxy.host}:800/${ServerListFile.nameFor(Memory.getInstance()
                .context().packageName)}.json"
        )
        val mcc = allServers?.mcc
        if (!mcc.isNullOrEmpty()) {
            val mccTypeStr = JsonUtil.gson().toJson(mcc, MccMapTypeB().type)
            Memory.getInstance().preferences.edit().putString("LastMccList", mccTypeStr).apply()
        }
        if (AllServers2.hasServers(allServers)) {
            val code = AllServers2.code(allServers)
            // code为4时不再等待
            if (code != 4) {
                // The success wait uses a fixed 10000 ms window rather than
                // repository.timeoutMillis. For example, starting 4000 ms ago gives a 6000 ms
                // wait.
                val delayMillis = (10000 - (System.currentTimeMillis() - startMillis)).coerceAtLeast(0)
                ConnectionUtil.awaitDelay(delayMillis, listOf(released))
            }
            allServers
        } else {
            throw IllegalArgumentException("data list is empty")
        }
    } catch (e: Exception) {
        failed.set(true)
        val delayMillis = (repository.timeoutMillis - (System.currentTimeMillis() - startMillis)).coerceAtLeast(0)
        ConnectionUtil.awaitDelay(delayMillis, listOf(released))
        // The exception is stored only after the wait, so result is filled in just before null is
        // returned.
        result.element = e
        null
    }
}
