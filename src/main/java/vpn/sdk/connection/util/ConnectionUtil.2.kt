package vpn.sdk.connection.util

import android.content.Context
import android.text.TextUtils
import com.miderex.core.model.Proxy
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import ikiq.ikih.ikdu
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import vpn.app.core.ServerStore
import vpn.app.core.api.model.ClientInfo
import vpn.app.core.device.info.DeviceInfo
import vpn.app.core.env.AppEnv
import vpn.app.core.env.region.RegionCities
import vpn.app.core.stats.StatsReporter
import vpn.sdk.connection.client.ConnectionClient
import java.util.concurrent.atomic.AtomicBoolean

internal object ConnectionUtil {
    val comparator: Comparator<Triple<Proxy, CityWithOneServerVo, ServersList.Server>> =
        compareBy { it.second.ping?.ping?.toInt() }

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
        clientData: ClientInfo,
        vpnRepository: VpnRepository
    ): AllServers2? {
        var allServers: AllServers2? = null
        val startTime = System.currentTimeMillis()
        var lastError: Exception? = null
        try {
            val requestStart = System.currentTimeMillis()
            val primaryDone = AtomicBoolean(false)
            val backupDone = AtomicBoolean(false)
            lastError = null
            var failedRequests = 0

            // the first request that answers decides the result
            allServers = select<AllServers2?> {
                listOf(
                    GlobalScope.async(ikdu.ikih(), CoroutineStart.LAZY) {
                        try {
                            clientData.requestAllServers(backup = false)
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
                    GlobalScope.async(ikdu.ikih(), CoroutineStart.LAZY) {
                        try {
                            clientData.requestAllServers(backup = true)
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
        StatsReporter.sendReport("/pa/v3/dist")
        val level = AllServers2.validityLevel(allServers)
        return if (level >= 2) allServers else null
    }

    fun getNormalOrPremiumServers(
        allServers: AllServers2?,
        isPrem: Boolean,
    ): List<CityWithOneServerVo>? {
        @Suppress("DEPRECATION")
        return if (isPrem) allServers?.premiumServers else allServers?.normalServers
    }

    suspend fun getFreeFastestCityServer2(
        connectionConfig: ConnectionConfig,
        client: ConnectionClient?,
        normalServers: List<CityWithOneServerVo>,
        country: Int?,
        premiumServers: List<CityWithOneServerVo>
    ): Triple<Proxy, CityWithOneServerVo, ServersList.Server>? {
        val fastestServers: MutableList<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?> =
            mutableListOf()
        val normalResults = normalServers.map { city ->
            // the shared environment is created on first use
            if (AppEnv.instance == null) {
                synchronized(AppEnv::class.java) {
                    if (AppEnv.instance == null) {
                        AppEnv.instance = AppEnv()
                    }
                }
            }
            ConnectionUtil.getAllowedNetwork(AppEnv.instance!!.context(), city).await()
        }
        val premiumResults = premiumServers.map { city ->
            if (AppEnv.instance == null) {
                synchronized(AppEnv::class.java) {
                    if (AppEnv.instance == null) {
                        AppEnv.instance = AppEnv()
                    }
                }
            }
            ConnectionUtil.getAllowedNetwork(AppEnv.instance!!.context(), city).await()?.also {
                it.first?.q = true
            }
        }
        val startTime = System.currentTimeMillis()
        fastestServers.addAll(normalResults)
        val ips = (fastestServers + premiumResults)
            .mapNotNull { it?.first }
        val result = withContext(ikdu.ikih()) {
            val ranked = fastestServers.filterNotNull()
                .filter { it.first in ips }
                .sortedWith(comparator)
            val chosen = ranked.firstOrNull { country == null || it.second.cityId == country }
                ?: ranked.firstOrNull()
            if (chosen != null && client != null) {
                reportProxy(client, chosen)
            }
            chosen
        }
        if (result?.first != null) {
            val cityId = result.second.cityId
            StatsReporter.onSelectedServer(cityId)
            val serverId = result.third.serverId
            StatsReporter.onSelectedServerId(serverId)
        }
        return result
    }

    suspend fun getInterfaceServer(): Proxy? {
        val servers = ServerStore.cachedAllServers() ?: run {
            if (AppEnv.instance == null) {
                synchronized(AppEnv::class.java) {
                    if (AppEnv.instance == null) {
                        AppEnv.instance = AppEnv()
                    }
                }
            }
            val bundled = AppEnv.instance!!.bundledServers()
            val json = withContext(NonCancellable) {
                ServerStore.ConfigDecoder.decodeAsync(AppEnv.instance!!.context(), bundled, null).await()
            }
            withContext(NonCancellable) {
                ServerStore.gson().fromJson(json, AllServers2::class.java)
            }
        }
        val cityMap = RegionCities.cityIdsByMcc()
        if (DeviceInfo.networkOperator == null) {
            if (AppEnv.instance == null) {
                synchronized(AppEnv::class.java) {
                    if (AppEnv.instance == null) {
                        AppEnv.instance = AppEnv()
                    }
                }
            }
            val manager = AppEnv.instance!!.telephonyManager()
            DeviceInfo.networkOperator = manager?.networkOperator
        }
        // "100000" stands for an unknown operator
        if (DeviceInfo.networkOperator == null) {
            DeviceInfo.networkOperator = "100000"
        }
        val operator = DeviceInfo.networkOperator ?: "100000"
        val mcc = if (operator != "100000" && !TextUtils.isEmpty(operator)) {
            operator.substring(0, 3)
        } else {
            null
        }
        val mccCities = cityMap[mcc]
        var cityIds: List<Int> = if (!mccCities.isNullOrEmpty()) mccCities else emptyList()
        if (cityIds.isEmpty()) {
            servers.normalServers?.firstOrNull { it.nation == "United States" }?.cityId?.let {
                cityIds = listOf(it)
            }
        }
        val city = servers.normalServers?.filter { cityIds.contains(it.cityId) }?.orNull()?.random()
            ?: servers.normalServers?.orNull()?.random()
            ?: servers.premiumServers?.orNull()?.random()
        val config = city?.serversList?.firstOrNull()?.config?.trim()
        if (AppEnv.instance == null) {
            synchronized(AppEnv::class.java) {
                if (AppEnv.instance == null) {
                    AppEnv.instance = AppEnv()
                }
            }
        }
        val decoded = ServerStore.ConfigDecoder.decodeAsync(AppEnv.instance!!.context(), config, null).await()
        return try {
            ServerStore.gson().fromJson(decoded, Proxy::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun getAllowedNetwork(
        context: Context,
        vpnConfig: CityWithOneServerVo
    ): Deferred<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?> {
        return GlobalScope.async(ikdu.ikih()) {
            val server = vpnConfig.serversList?.firstOrNull() ?: return@async null
            val decoded = ServerStore.ConfigDecoder.decodeAsync(context, server.config?.trim(), null).await()
            val proxy = try {
                ServerStore.gson().fromJson(decoded, Proxy::class.java)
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
        return (errorRate ?: 1f) < connectionConfig.errorRate &&
            (tcpFailRate ?: 1f) < connectionConfig.tcpFailRate &&
            (dropRate ?: 1f) < connectionConfig.dropRate
    }

    fun reportProxy(
        client: ConnectionClient,
        proxy: Triple<Proxy, CityWithOneServerVo, ServersList.Server>
    ) {
        GlobalScope.launch(ikdu.ikii()) {
            client.reportProxy(proxy)
        }
    }

    /**
     * Returns this list, or `null` if it is empty.
     */
    fun <T> List<T>.orNull() = this.ifEmpty { null }

    /**
     * Waits in steps of 100 ms for at most [ms] milliseconds, stopping early once every flag is set.
     */
    suspend fun suspendDelay(ms: Long, flags: List<AtomicBoolean>) {
        val steps = ms / 100
        var step = 0
        while (step++ < steps) {
            if (flags.any { !it.get() }) {
                delay(100L)
            } else {
                return
            }
        }
    }

    fun clampFloat(num: Float, clamp: Float): Float = if (num > clamp) clamp else num
    fun clampInt(num: Int, clamp: Int): Int = if (num > clamp) clamp else num
}
