/*
 * Finds a VPN server to connect to and turns its encrypted config into a Proxy. apiGetAllServers
 * races a primary and a backup API for the full server list. InterfaceServerFetch reads the list
 * from an interface server, which getInterfaceServer picks from the cached or bundled list by the
 * device's mobile country code. Each candidate city's first server config is decoded with
 * SyncAESEncrypt and parsed with Gson. getFreeFastestCityServer2 then ranks candidates by ping,
 * notifies the listener and logs the chosen city and server. DeviceInfo.instance is created on
 * first use by double-checked locking, and the concurrent waits are coordinated by polling
 * AtomicBoolean flags in suspendDelay.
 */
package vpn.sdk.connection.util

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import android.text.TextUtils
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import client.vpn.sdk.exposed.ConnectionListener
import com.example.sdk.analysis.BuryingPoint
import com.example.sdk.analysis.CityIdCoroutine
import com.example.sdk.analysis.VpsIdCoroutine
import kotlinx.coroutines.CoroutineScope
import proxy.core.runtime.util.KeyCodec
import sdkcore.internal.repository.AppContext
import sdkcore.internal.repository.Injection
import sdkcore.internal.repository.datasource.DeviceInfo
import sdkcore.internal.repository.datasource.MccListProvider
import sdkcore.internal.repository.servers.api.ServersApi
import sdkcore.internal.repository.servers.api.ServersApiBackup

object ConnectionUtil {

    /**
     * One fetch of the server list from an interface server; the flags and Ref holders are shared
     * with the code that starts it. On failure it sets finished, waits until 10 s after startTime
     * or until finishedFlag is set, and only then stores the exception in result. It never sets
     * finishedFlag itself.
     */
    private class InterfaceServerFetch(
        finished: AtomicBoolean,
        finishedFlag: AtomicBoolean,
        result: Ref.ObjectRef<Any?>,
        sourceRef: ServersApi,
        startTime: Long,
        codeRef: Ref.IntRef
    ) {
        private val finished: AtomicBoolean = finished
        private val finishedFlag: AtomicBoolean = finishedFlag
        private val result: Ref.ObjectRef<Any?> = result
        private val sourceRef: ServersApi = sourceRef
        private val startTime: Long = startTime
        private val codeRef: Ref.IntRef = codeRef

        /**
         * Returns the fetched AllServers2, or null after any exception; every exception, including
         * the ones it throws itself, ends in the catch branch.
         */
        suspend fun run(): AllServers2? {
            val proxyRef = Ref.ObjectRef<Proxy?>()
            proxyRef.element = null
            try {
                // A missing interface server is thrown as an exception so that it takes the same
                // failure path as a network error.
                val server = ConnectionUtil.getInterfaceServer()
                if (server == null) {
                    throw IllegalArgumentException("no interface server can be found")
                }

                proxyRef.element = server

                // Fetch the server list from the interface server
                val url = "http://${(proxyRef.element as Proxy).host}:800/${KeyCodec.encode(DeviceInfo.getInstance().context().packageName)}.json"
                // The URL above targets port 800 on the interface host, with a file named after
                // the package name passed through KeyCodec.encode.
                val data = sourceRef.fetchServersFromHost(url)

                // Store mccList
                val mcc = data?.mcc
                // The MCC map is saved under "LastMccList" as JSON of HashMap<String, List<Int>>
                // before the server check below, so it is stored even when the list then proves
                // empty.
                if (mcc != null && mcc.isNotEmpty()) {
                    val jsonString = AppContext.gson().toJson(
                        mcc,
                        object : TypeToken<HashMap<String, List<Int>>>() {}.type
                    )
                    DeviceInfo.getInstance().sharedPreferences().edit().putString("LastMccList", jsonString).apply()
                }

                // If hasServers rejects the data, the exception sends control to the catch branch,
                // which sets finished and returns null.
                if (!AllServers2.hasServers(data)) {
                    throw IllegalArgumentException("data list is empty -$data")
                }

                // The response code is written to the shared codeRef so the caller can read it
                // after this returns.
                codeRef.element = data!!.code
                "${(proxyRef.element as Proxy).host} proxy server success get allServers code=${codeRef.element} real code=${data?.time}"

                // Code 4 returns at once; any other code first waits out the rest of the 10 s
                // window.
                if (codeRef.element == 4) {
                    return data
                }

                // Worked example: if 3000 ms have passed since startTime, 7000 ms remain, so
                // suspendDelay runs at most 70 steps of 100 ms. After 10 s the value clamps to 0
                // and there is no wait.
                val remainingTime = maxOf(10000 - (System.currentTimeMillis() - startTime), 0L)
                ConnectionUtil.suspendDelay(remainingTime, listOf(finishedFlag))
                return data
            } catch (e: Exception) {
                if (AppContext.debugLogging) {
                    "${proxyRef.element?.host} proxy server success get mccList fail"
                }
                finished.set(true)
                val remainingTime = maxOf(10000 - (System.currentTimeMillis() - startTime), 0L)
                ConnectionUtil.suspendDelay(remainingTime, listOf(finishedFlag))
                result.element = e
                return null
            }
        }
    }

    /**
     * Uses only the first server of the city and returns null when the city has none. If the
     * config cannot be parsed, the Triple is still returned with a null Proxy.
     */
    suspend fun getSingleAvailableProxyAsync(
        vo: CityWithOneServerVo,
        context: Context
    ): Triple<Proxy?, CityWithOneServerVo, ServersList.Server?>? {
        val availableServer = if (vo.serversList?.isNotEmpty() == true) vo.serversList?.first() else null
        if (availableServer == null) return null

        val tempJson = decodeConfig(context, availableServer.config)

        var tempProxy: Proxy? = null
        try {
            // Try to parse the config into a Proxy object
            tempProxy = AppContext.gson().fromJson(tempJson, Proxy::class.java)
        } catch (e: Exception) {
            // If parsing fails, decode the config again and try
            try {
                // The second attempt decodes and parses the same config the same way. If it
                // throws, tempProxy stays null.
                val decodedJson = decodeConfig(context, availableServer.config)
                tempProxy = AppContext.gson().fromJson(decodedJson, Proxy::class.java)
            } catch (ignored: Exception) {
            }
        }

        // Update the tempProxy object with the vo data
        tempProxy?.abbreviation = vo.abbreviation
        // The city's premium flag and cityId, and the server's id, are copied onto the Proxy so it
        // carries its origin.
        tempProxy?.isPremium = vo.isPremium
        tempProxy?.cityId = vo.cityId
        tempProxy?.vpsId = availableServer.serverId

        return Triple(tempProxy, vo, availableServer)
    }

    /**
     * The config is trimmed before decoding; a null config is passed on as null.
     */
    private suspend fun decodeConfig(context: Context, config: String?): String {
        return AppContext.SyncAESEncrypt.decodeAsync(context, config?.trim(), null).await()
    }

    /**
     * Same decode as decodeConfig, but it takes the context from DeviceInfo instead of a
     * parameter.
     */
    suspend fun decode(config: String): String {
        val context = DeviceInfo.getInstance().context()
        return AppContext.SyncAESEncrypt.decodeAsync(context, config.trim(), null).await()
    }

    /**
     * Orders candidates by ascending testPing, so the lowest ping comes first.
     */
    val comparator: Comparator<Triple<Proxy, CityWithOneServerVo, ServersList.Server>> =
        compareBy { it.second.testPing }

    /**
     * Retrieves the list of all available servers.
     *
     * @param clientData the client's data.
     * @param vpnRepository the repository for VPN.
     *
     * @return an [AllServers2] data class representing the list of all servers,
     * or `null` if the operation was not successful.
     */
    suspend fun apiGetAllServers(
        clientData: ServersApi,
        vpnRepository: VpnRepository
    ): AllServers2? {
        var allServers: AllServers2? = null
        val startTime = System.currentTimeMillis()
        var lastError: Exception? = null
        try {
            val requestStart = System.currentTimeMillis()
            // Each request sets its own flag in both catch and finally; the waits below end only
            // once both flags are true.
            val primaryDone = AtomicBoolean(false)
            val backupDone = AtomicBoolean(false)
            lastError = null
            var failedRequests = 0

            // the first request that answers decides the result
            allServers = select<AllServers2?> {
                // select returns whichever deferred completes first. A successful request wins at
                // once, while a failed one waits until the other request has also finished and
                // then yields null. Example: primary fails at 1 s and backup succeeds at 2 s, so
                // backup's result wins.
                listOf(
                    GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                        try {
                            // Primary request for this app's package name.
                            clientData.fetchServers(DeviceInfo.instance.context.packageName)
                        } catch (e: Exception) {
                            lastError = e
                            failedRequests++
                            primaryDone.set(true)
                            // a failed request only ends the race once every request has finished
                            suspendDelay(Long.MAX_VALUE, listOf(primaryDone, backupDone))
                            null
                        } finally {
                            primaryDone.set(true)
                        }
                    },
                    GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                        try {
                            // The backup API instance comes from Injection.singleton and receives
                            // the same package name.
                            Injection.singleton(ServersApiBackup::class.java).fetchServers(DeviceInfo.instance.context.packageName)
                        } catch (e: Exception) {
                            lastError = e
                            failedRequests++
                            backupDone.set(true)
                            // a failed request only ends the race once every request has finished
                            suspendDelay(Long.MAX_VALUE, listOf(primaryDone, backupDone))
                            null
                        } finally {
                            backupDone.set(true)
                        }
                    },
                    GlobalScope.async {
                        // ends the race once both requests have finished without a result
                        suspendDelay(Long.MAX_VALUE, listOf(primaryDone, backupDone))
                        // When both requests fail, this rethrows the last error; select propagates
                        // it to the catch below and allServers stays null.
                        lastError?.let { throw it }
                        null
                    }
                ).forEach { deferred ->
                    deferred.onAwait { it }
                }
            }
        } catch (e: Exception) {
            lastError = e
        }

        vpnRepository.allServerCall4.get()
        // Reports the distribution endpoint path to BuryingPoint whether or not the fetch
        // succeeded.
        BuryingPoint.INSTANCE.connectApi("/pa/v3/dist")
        // A list is returned only when listStatus rates it 2 or higher; a fetched list with a
        // lower level still gives null.
        val level = AllServers2.listStatus(allServers)
        return if (level >= 2) allServers else null
    }

    /**
     * Picks the premium or the normal city list; the result is null when allServers is null.
     */
    fun getNormalOrPremiumServers(
        allServers: AllServers2?,
        isPrem: Boolean,
    ): List<CityWithOneServerVo>? {
        @Suppress("DEPRECATION")
        return if (isPrem) allServers?.premiumServers else allServers?.normalServers
    }

    suspend fun getFreeFastestCityServer2(
        connectionConfig: ConnectionConfig,
        client: ConnectionListener?,
        normalServers: List<CityWithOneServerVo>,
        country: Int?,
        premiumServers: List<CityWithOneServerVo>
    ): Triple<Proxy, CityWithOneServerVo, ServersList.Server>? {
        val fastestServers: MutableList<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?> =
            mutableListOf()
        // Each getAllowedNetwork is awaited inside map, so the cities are decoded one after
        // another rather than in parallel. A city yields null when it has no server or its config
        // does not parse.
        val normalResults = normalServers.map { city ->
            // the shared environment is created on first use
            if (DeviceInfo.instance == null) {
                synchronized(DeviceInfo::class.java) {
                    if (DeviceInfo.instance == null) {
                        DeviceInfo.instance = DeviceInfo()
                    }
                }
            }
            ConnectionUtil.getAllowedNetwork(DeviceInfo.instance!!.context(), city).await()
        }
        val premiumResults = premiumServers.map { city ->
            if (DeviceInfo.instance == null) {
                synchronized(DeviceInfo::class.java) {
                    if (DeviceInfo.instance == null) {
                        DeviceInfo.instance = DeviceInfo()
                    }
                }
            }
            // Premium results are marked isPremium on their Proxy.
            ConnectionUtil.getAllowedNetwork(DeviceInfo.instance!!.context(), city).await()?.also {
                it.first.isPremium = true
            }
        }
        val startTime = System.currentTimeMillis()
        fastestServers.addAll(normalResults)
        // ips collects Proxies from both normal and premium results, but ranked below is built
        // only from the normal results in fastestServers.
        val ips = (fastestServers + premiumResults)
            .mapNotNull { it?.first }
        val result = withContext(Dispatchers.IO) {
            // Fallback order: the result of freeFastestCityServer2 when a client exists, then the
            // fastest city whose cityId equals country, then the fastest overall. Example: country
            // 5 with ranked [city 3 at 40 ms, city 5 at 80 ms] picks city 5.
            val ranked = fastestServers.filterNotNull()
                .filter { it.first in ips }
                .sortedWith(comparator)
            // rated by the service's QoS test; without a usable rating the fastest ping is taken
            @Suppress("UNCHECKED_CAST")
            val chosen = (if (client != null) freeFastestCityServer2(ips, ArrayList<Triple<Proxy?, CityWithOneServerVo?, ServersList.Server>?>(ranked), country, connectionConfig, client) else null) as Triple<Proxy, CityWithOneServerVo, ServersList.Server>?
                ?: ranked.firstOrNull { country == null || it.second.cityId == country }
                ?: ranked.firstOrNull()
            // The listener is notified only when one was given and a server was chosen.
            if (chosen != null && client != null) {
                reportProxy(client, chosen)
            }
            chosen
        }
        // Logs the chosen city and server ids through BuryingPoint coroutines; nothing is logged
        // when no Proxy was found.
        if (result?.first != null) {
            val cityId = result.second.cityId
            BuryingPoint.INSTANCE.launch(block = CityIdCoroutine(cityId, null) as suspend CoroutineScope.() -> Unit)
            val serverId = result.third.serverId
            BuryingPoint.INSTANCE.launch(block = VpsIdCoroutine(serverId, null) as suspend CoroutineScope.() -> Unit)
        }
        return result
    }

    /**
     * Picks a random city from the cached server list, or from the bundled encrypted config when
     * no list is cached, and parses its first server's config into a Proxy. It returns null when
     * that config cannot be parsed.
     */
    suspend fun getInterfaceServer(): Proxy? {
        val servers = AppContext.servers ?: run {
            if (DeviceInfo.instance == null) {
                synchronized(DeviceInfo::class.java) {
                    if (DeviceInfo.instance == null) {
                        DeviceInfo.instance = DeviceInfo()
                    }
                }
            }
            val bundled = DeviceInfo.instance.config
            // NonCancellable lets the bundled config's decode and parse finish even if the caller
            // is cancelled.
            val json = withContext(NonCancellable) {
                AppContext.SyncAESEncrypt.decodeAsync(DeviceInfo.instance!!.context(), bundled, null).await()
            }
            withContext(NonCancellable) {
                AppContext.gson().fromJson(json, AllServers2::class.java)
            }
        }
        val cityMap = MccListProvider.INSTANCE.mccMap
        // The operator string is read from TelephonyManager only while the shared
        // DeviceInfo.networkOperator is still null, and then reused on later calls.
        if (DeviceInfo.networkOperator == null) {
            if (DeviceInfo.instance == null) {
                synchronized(DeviceInfo::class.java) {
                    if (DeviceInfo.instance == null) {
                        DeviceInfo.instance = DeviceInfo()
                    }
                }
            }
            val manager = DeviceInfo.instance!!.telephonyManager
            DeviceInfo.networkOperator = manager?.networkOperator
        }
        // "100000" stands for an unknown operator
        if (DeviceInfo.networkOperator == null) {
            DeviceInfo.networkOperator = "100000"
        }
        val operator = DeviceInfo.networkOperator ?: "100000"
        // The MCC is the first three characters of the operator string, e.g. "310260" gives "310".
        val mcc = if (operator != "100000" && !TextUtils.isEmpty(operator)) {
            operator.substring(0, 3)
        } else {
            null
        }
        val mccCities = cityMap[mcc]
        var cityIds: List<Int> = if (!mccCities.isNullOrEmpty()) mccCities else emptyList()
        // With no cities mapped to this MCC, the first normal city whose nation is "United States"
        // becomes the only target.
        if (cityIds.isEmpty()) {
            servers.normalServers?.firstOrNull { it.nation == "United States" }?.cityId?.let {
                cityIds = listOf(it)
            }
        }
        // orNull turns an empty filter result into null so that the chain falls through. Example:
        // cityIds [7] with no normal city 7 picks any random normal city, then a premium one if
        // there are no normal cities.
        val city = servers.normalServers?.filter { cityIds.contains(it.cityId) }?.orNull()?.random()
            ?: servers.normalServers?.orNull()?.random()
            ?: servers.premiumServers?.orNull()?.random()
        // Only the first server of the chosen city is used; with no city or server the config
        // passed to decode is null.
        val config = city?.serversList?.firstOrNull()?.config?.trim()
        if (DeviceInfo.instance == null) {
            synchronized(DeviceInfo::class.java) {
                if (DeviceInfo.instance == null) {
                    DeviceInfo.instance = DeviceInfo()
                }
            }
        }
        val decoded = AppContext.SyncAESEncrypt.decodeAsync(DeviceInfo.instance!!.context(), config, null).await()
        return try {
            AppContext.gson().fromJson(decoded, Proxy::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Starts the decode at once on Dispatchers.IO in GlobalScope; the Deferred yields null when
     * the city has no server or the parse fails.
     */
    fun getAllowedNetwork(
        context: Context,
        vpnConfig: CityWithOneServerVo
    ): Deferred<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?> {
        return GlobalScope.async(Dispatchers.IO) {
            val server = vpnConfig.serversList?.firstOrNull() ?: return@async null
            val decoded = AppContext.SyncAESEncrypt.decodeAsync(context, server.config?.trim(), null).await()
            val proxy = try {
                AppContext.gson().fromJson(decoded, Proxy::class.java)
            } catch (e: Exception) {
                null
            } ?: return@async null
            Triple(proxy, vpnConfig, server)
        }
    }

    fun isNetworkAvailable(
        connectionConfig: ConnectionConfig,
        errorRate: Float?,
        dropRate: Float?,
        tcpFailRate: Float?
    ): Boolean {
        // A missing rate counts as 1f, and every rate must be strictly below its threshold.
        // Example: errorRate 0.2 against a threshold of 0.3 passes, while null fails unless the
        // threshold exceeds 1.
        return (errorRate ?: 1f) < connectionConfig.errorRate &&
            (tcpFailRate ?: 1f) < connectionConfig.tcpFailRate &&
            (dropRate ?: 1f) < connectionConfig.dropRate
    }

    fun reportProxy(
        client: ConnectionListener,
        proxy: Triple<Proxy, CityWithOneServerVo, ServersList.Server>
    ) {
        // onVpnStart is posted to the main thread; this function returns without waiting for it.
        GlobalScope.launch(Dispatchers.Main) {
            client.onVpnStart()
        }
    }

    /**
     * Returns this list, or `null` if it is empty.
     */
    fun <T> List<T>.orNull() = this.ifEmpty { null }

    /** The candidates in their order, or `null` when there are none (the callers then fall back). */
    fun <T> sortList(list: List<T>): List<T>? = list.orNull()

    /**
     * Waits in steps of 100 ms for at most [ms] milliseconds, stopping early once every flag is set.
     */
    suspend fun suspendDelay(ms: Long, flags: List<AtomicBoolean>) {
        // Integer division means a wait under 100 ms gives zero steps and returns at once.
        // Long.MAX_VALUE gives a wait bounded only by the flags.
        val steps = ms / 100
        var step = 0
        while (step++ < steps) {
            // The flags are checked before each sleep; an empty flag list returns at once.
            if (flags.any { !it.get() }) {
                delay(100L)
            } else {
                return
            }
        }
    }

    /**
     * Bounds only from above: clampFloat(12f, 10f) gives 10f, while clampInt(-3, 10) stays -3.
     */
    fun clampFloat(num: Float, clamp: Float): Float = if (num > clamp) clamp else num
    fun clampInt(num: Int, clamp: Int): Int = if (num > clamp) clamp else num
}
