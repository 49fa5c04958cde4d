/*
 * Fetches the server list from an interface proxy host found through ConnectionUtil. The URL uses
 * port 800 and the encoded package name as the JSON file name. Any MCC list in the response is
 * saved to preferences, and a list with no servers is treated as a failure. On success with a code
 * other than 4, the function first waits out what remains of a fixed 10000 ms window and then
 * returns. On failure it sets the error flag, waits out the repository timeout, stores the
 * exception and returns null.
 */
package sdkcore.internal.repository

import proxy.core.runtime.util.KeyCodec
import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.AllServers2
import sdkcore.internal.repository.datasource.DeviceInfo
import java.util.concurrent.atomic.AtomicBoolean
import sdkcore.internal.repository.AppContext
import kotlin.jvm.internal.Ref
import kotlin.math.max
import vpn.sdk.connection.util.ConnectionUtil

private suspend fun fetchServersWithRetry(
    repository: LocationRepository,
    errorFlag: AtomicBoolean,
    retryFlag: AtomicBoolean,
    exceptionStore: Ref.ObjectRef<Exception?>,
    startTime: Long
): AllServers2? {
    var exception: Exception? = null
    // The proxy is kept in a Ref so the message lambdas can read it. The error lambda after the
    // try blocks allows null, because no proxy may have been found.
    val proxyRef = Ref.ObjectRef<Proxy?>()
    proxyRef.element = null

    try {
        // A missing proxy throws into the outer catch, so it follows the same failure path as a
        // failed request.
        val proxy = ConnectionUtil.getInterfaceServer()
            ?: throw IllegalArgumentException("no interface server can be found")
        proxyRef.element = proxy

        val api = repository.getServersApi()
        val packageName = DeviceInfo.getInstance().context().packageName
        val url = "http://${(proxyRef.element as Proxy).host}:800/${KeyCodec.encode(packageName)}.json"

        val servers = api.fetchServersFromHost(url)

        try {
            val mcc = servers?.mcc
            if (!mcc.isNullOrEmpty()) {
                val json = AppContext.gson.toJson(mcc, MccMapTypeB().type)
                LogMccList(mcc)
                val prefs = DeviceInfo.getInstance().preferences
                prefs.edit().putString("LastMccList", json).apply()
            }

            // log message objects are built, but nothing is logged
            LocationRepository.TAG
            LogProxyAllServers.instance

            if (!AllServers2.hasServers(servers)) {
                throw IllegalArgumentException("data list is empty")
            }

            val status = servers!!.code
            LocationRepository.TAG
            val successMessage = {
                "${(proxyRef.element as Proxy).host} proxy server success get allServers code=$status real code=${servers?.time}"
            }

            // Only a status other than 4 delays the return; for example, with 3000 ms elapsed the
            // wait is 7000 ms, and with 12000 ms elapsed it is 0.
            if (status != 4) {
                val remaining = max(10000L - (System.currentTimeMillis() - startTime), 0L)
                ConnectionUtil.suspendDelay(remaining, listOf(retryFlag))
                LocationRepository.TAG
                LogProxyAllServersReturn.instance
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
        val errorMessage = {
            "http://${proxyRef.element?.host}:800/${KeyCodec.encode(DeviceInfo.getInstance().context().packageName)}.json error"
        }
    }

    errorFlag.set(true)
    val remaining = max(repository.timeoutMillis - (System.currentTimeMillis() - startTime), 0L)
    ConnectionUtil.suspendDelay(remaining, listOf(retryFlag))
    exceptionStore.element = exception
    return null
}
