/*
 * Fetches the server list from the host for this app's package, saves any non-empty MCC list to
 * preferences, and returns the result only if it contains servers. On any failure it raises the
 * shared timeout flag. It then waits out the rest of a 10-second window before recording the
 * exception and returning null. The stop, timeout and error arguments are shared with
 * fetchTimeout, which watches the same flags.
 */
package vpn.sdk.connection.util

import com.miderex.sdk.connection.model.AllServers2
import sdkcore.internal.repository.AppContext
import sdkcore.internal.repository.LogMccList
import sdkcore.internal.repository.MccMapTypeB
import sdkcore.internal.repository.servers.api.ServersApi
import sdkcore.internal.repository.datasource.DeviceInfo
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

internal suspend fun fetchServers(
    hostApi: ServersApi,
    stop: AtomicBoolean,
    timeout: AtomicBoolean,
    error: Ref.ObjectRef<Exception?>,
    fetchStartTime: Long
): AllServers2? = try {
    hostApi.fetchServersFromHost(DeviceInfo.getInstance().context().packageName).also { allServers ->
        val currentMccList = allServers?.mcc
        if (currentMccList?.isNotEmpty() == true) {
            // The MCC list is stored as JSON under "LastMccList", before the server check. A
            // response with MCC codes but no servers still updates the saved list.
            val url = AppContext.gson.toJson(currentMccList, MccMapTypeB().type)
            LogMccList(currentMccList)
            DeviceInfo.getInstance().preferences.edit().putString("LastMccList", url).apply()
        }
        // require throws IllegalArgumentException, which the catch below handles. An empty server
        // list therefore takes the same path as a network failure.
        require(AllServers2.hasServers(allServers)) { "data list is empty -$allServers" }
    }
} catch (e: Exception) {
    timeout.set(true)
    // This is the time left in the 10-second window. If the fetch started 3000 ms ago, the wait is
    // 7000 ms; after 12000 ms it is clamped to 0.
    val max = maxOf(10000L - (System.currentTimeMillis() - fetchStartTime), 0L)
    ConnectionUtil.suspendDelay(
        max,
        listOf(stop)
    )
    // The error is recorded only after the wait, so readers see it once the window has passed.
    error.element = e
    null
}
