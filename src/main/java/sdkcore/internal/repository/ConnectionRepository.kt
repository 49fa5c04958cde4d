/*
 * Picks a VPN server for one connection attempt. A run of ConnectingAsyncSuspend first makes sure
 * a server catalog exists. It uses AppContext.servers unless that is missing or expired, then
 * tries an API fetch, then a decrypted local config, and writes the result back to
 * AppContext.servers. It then turns the connect strategy into preferred city ids, builds a
 * shuffled and sorted candidate list, caps it, and asks ConnectionUtil.getFreeFastestCityServer2
 * for the winner. connectingAsync2 starts each run in GlobalScope after cancelling and awaiting
 * the previous one, and the singleton keeps timeoutSeconds, which each run resets and strategy 3
 * spends.
 */
package sdkcore.internal.repository

import com.miderex.core.model.Proxy
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import client.vpn.sdk.exposed.ConnectionListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import java.util.Locale
import com.example.sdk.analysis.BuryingPoint
import com.miderex.sdk.connection.model.AllServers2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdkcore.internal.repository.datasource.DeviceInfo
import sdkcore.internal.repository.datasource.MccListProvider
import vpn.sdk.connection.util.ConnectionUtil
import client.vpn.sdk.exposed.VpnLogger
import java.util.concurrent.atomic.AtomicReference

class ConnectionRepository {

    /** Builds the candidate server list for the configured connect strategy and connects to it. */
    inner class ConnectingAsyncSuspend : suspend (CoroutineScope) -> Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>? {
        /**
         * Exposes the outer repository so that FetchServersCoroutine, which only receives this
         * object, can reach its lazy providers.
         */
        val repository get() = this@ConnectionRepository

        override suspend fun invoke(scope: CoroutineScope): Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>? {
            // Precondition: AppContext.connectionConfig must be set; otherwise `!!` throws, and
            // the failure surfaces from the Deferred returned by connectingAsync2 when it is
            // awaited.
            val connectionConfigB = AppContext.connectionConfig!!

            val connectStrategy = connectionConfigB.connectStrategy

            // Reset on every run to batchSize + retryCount, which is 5 + 5 = 10 with the defaults;
            // strategy 3 spends it as a count of candidate slots, not as seconds.
            timeoutSeconds = batchSize + retryCount
            val start = System.currentTimeMillis()

            // A holder rather than a plain value, so the IO helpers below can replace the catalog
            // in place.
            val allServers2 = AtomicReference<AllServers2?>(AppContext.servers)

            // Refetch when nothing is cached or the cache is flagged expired; a null expiry flag
            // counts as not expired.
            if (allServers2.get() == null || AppContext.isCacheExpired == true) {
                val allServers = LocationRepository.getInstance().getAllServers()
                VpnLogger.INSTANCE.log("api get servers ${System.currentTimeMillis() - start}")

                // An empty or failed fetch does not overwrite the cached catalog, even an expired
                // one; it only records tracking step 100.
                if (AllServers2.hasServers(allServers)) {
                    allServers2.set(allServers)
                } else {
                    BuryingPoint.INSTANCE.stepTrack(100)
                }
            }

            // Last resort when there are still no servers: decrypt DeviceInfo's stored config on
            // the IO dispatcher, using an empty string when it is null, then hand the text and the
            // holder to LocalAllServersFetch.
            if (!AllServers2.hasServers(allServers2.get())) {
                LocalServersMessage
                val str = DeviceInfo.instance.config ?: ""
                val decoded = withContext(Dispatchers.IO, DecodeCoroutine(str))
                withContext(Dispatchers.IO, LocalAllServersFetch(allServers2, decoded))
            }

            // Published back even when still null, so later runs start from the same catalog.
            AppContext.servers = allServers2.get()

            // Reports the catalog's time stamp, or 0 when there is no catalog or no time.
            BuryingPoint.INSTANCE.onConfigTimeStamp(allServers2.get()?.time ?: 0L)
            ConnectConfigMessage(connectionConfigB)

            val mccCityMap = MccListProvider.INSTANCE.mccMap
            // Premium servers are included when the user is premium or the strategy is 7 or 8; a
            // non-premium user on any other strategy gets normal servers only.
            val includePremium = connectionConfigB.isPremium || (connectStrategy == 7 || connectStrategy == 8) // 7, 8: premium variants of 5, 6
            val cities: List<CityWithOneServerVo>? = ConnectionUtil.getNormalOrPremiumServers(allServers2.get(), includePremium)

            // Servers of all normal and premium servers that are not among the selectable cities
            val otherServers = allServers2.get()?.normalServers
                ?.plus(allServers2.get()?.premiumServers ?: emptyList())
                ?.filter { cities != null && !cities.contains(it) }

            // City ids preferred by the current connect strategy
            val cityIds: List<Int> = if (connectStrategy == 2) {
                cities?.filter { it.nation == "United States" }?.map { it.cityId }?.distinct() ?: emptyList()
            } else if (connectStrategy == 1) {
                // The MCC is the first three characters of the network operator code; a known MCC
                // gives its mapped city ids passed through ConnectionUtil.sortList, otherwise
                // every selectable city id is used.
                val mcc = DeviceInfo.instance.telephonyManager?.networkOperator?.take(3)
                mccCityMap[mcc]?.let { ConnectionUtil.sortList(it) } ?: cities?.map { it.cityId } ?: emptyList()
            } else if (connectionConfigB.nationCode != null) {
                // Checked before cityId, so when both are set the nation wins: this takes every
                // selectable city whose abbreviation matches the nation code ignoring case, e.g.
                // "us" matches "US".
                cities?.filter { it.abbreviation.equals(connectionConfigB.nationCode, true) }
                    ?.map { it.cityId }
                    ?.distinct()
                    ?: emptyList()
            } else if (connectionConfigB.cityId != null) {
                listOf(connectionConfigB.cityId)
            } else {
                // With no strategy-specific rule and no saved nation or city, only the MCC mapping
                // is used; an unknown MCC or a missing telephony manager yields an empty list.
                val mcc = DeviceInfo.instance.telephonyManager?.networkOperator?.take(3)
                mccCityMap[mcc] ?: emptyList()
            }
            ConnectStrategyMessage(connectStrategy, cityIds, connectionConfigB)

            val candidates = ArrayList<CityWithOneServerVo>()
            val result = AtomicReference<Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>?>(null)

            // Only the listed strategies add candidates; any other value leaves the list empty, so
            // the selector receives no city servers.
            when (connectStrategy) {
                4, 1, 2, 5, 6, 7, 8 -> {
                    val targetCityIds = cityIds.toMutableList()
                    // With no preferred ids, this falls back to the selectable cities whose
                    // English-lowercased name is in cityNames and records tracking step 200.
                    if (targetCityIds.isEmpty()) {
                        SpeedTestAutoSelectMessage
                        BuryingPoint.INSTANCE.stepTrack(200)
                        // Fall back to the built-in default city names
                        val defaultCityIds = cities?.filter {
                            cityNames.contains(it.cityName?.lowercase(Locale.ENGLISH))
                        }?.map { it.cityId } ?: emptyList()
                        FastestCityMessage
                        targetCityIds.addAll(defaultCityIds)
                    }
                    // Strategy codes are collapsed into tracking codes, e.g. 7 reports 1 and 8
                    // reports 5.
                    BuryingPoint.trackStrategy(
                        when (connectStrategy) {
                            1, 5, 7 -> 1
                            6, 8 -> 5
                            2 -> 6
                            4 -> 4
                            else -> 3
                        }
                    )
                    // Strategies 5 and 7 also add the saved city id; a duplicate does not matter
                    // because the filter below uses distinct().
                    if (connectStrategy == 5 || connectStrategy == 7) {
                        connectionConfigB.cityId?.let { targetCityIds.add(it) }
                    }
                    // The ?: fallback to otherServers runs only when cities is null or sortList
                    // returns null. An empty match still takes this branch, because addAll returns
                    // a non-null Boolean. When cities is null, otherServers is already empty.
                    cities?.filter { targetCityIds.distinct().contains(it.cityId) }
                        ?.shuffled()
                        ?.let { ConnectionUtil.sortList(it) }
                        ?.let {
                            CandidateListLog(targetCityIds, null)
                            candidates.addAll(it)
                        }
                        ?: otherServers?.filter { targetCityIds.distinct().contains(it.cityId) }
                            ?.shuffled()
                            ?.let { ConnectionUtil.sortList(it) }
                            ?.let {
                                LeftCandidateListLog(targetCityIds, it.map { vo -> vo.cityId }, null)
                                candidates.addAll(it)
                            }
                }
                // Strategy 3 fills a budget of timeoutSeconds slots: up to retryCount servers of
                // the saved city, then half of the remainder from cityIds, then the rest from
                // United States cities. Example with a budget of 10: 3 saved-city servers leave 7;
                // 7 / 2 = 3 from cityIds leave 4; then up to 4 US servers are added.
                3 -> {
                    if (cities != null) {
                        cities.filter { connectionConfigB.cityId == it.cityId }
                            .shuffled()
                            .let { ConnectionUtil.sortList(it) }
                            ?.take(retryCount)
                            ?.let { cityServers ->
                                timeoutSeconds -= cityServers.size
                                candidates.addAll(cityServers)
                                LastCityServersMessage(cityServers)
                                if (timeoutSeconds > 0) {
                                    // Here cityIds come from the nation code, the saved city or
                                    // the MCC mapping, whichever branch above was chosen.
                                    ConnectionUtil.sortList(cities.filter { cityIds.contains(it.cityId) }.shuffled())
                                        ?.take(timeoutSeconds / 2)
                                        ?.let {
                                            timeoutSeconds -= it.size
                                            MccCityServersMessage(it)
                                            candidates.addAll(it)
                                        }
                                    // Sorted before shuffling, so the US picks come in random
                                    // order and the take keeps random US servers.
                                    ConnectionUtil.sortList(cities.filter { it.nation == "United States" })
                                        ?.shuffled()
                                        ?.take(timeoutSeconds)
                                        ?.let {
                                            UsServersMessage(it)
                                            candidates.addAll(it)
                                        }
                                }
                            }
                    }
                    BuryingPoint.trackStrategy(0)
                }
            }

            BuryingPoint.INSTANCE.stepTrack(600)

            // Caps the list, keeping the earliest candidates: batchSize + retryCount + 1 = 11 for
            // strategy 3, which adds at most 10, and 12 for all other strategies.
            val finalList = candidates.take(if (connectStrategy == 3) batchSize + retryCount + 1 else 12)
            FinalListMessage(finalList)
            if (result.get() == null) {
                // The saved city id is passed only for strategy 3, together with at most the first
                // two ad servers of the catalog.
                result.set(
                    ConnectionUtil.getFreeFastestCityServer2(
                        connectionConfigB,
                        connectionListener,
                        finalList,
                        if (connectStrategy == 3) connectionConfigB.cityId else null,
                        allServers2.get()?.adsServers?.take(2) ?: emptyList()
                    )
                )
            }
            if (result.get() == null) {
                // When no server is found, the catalog is refreshed in the background on IO so a
                // later run can use it. GlobalScope keeps that refresh running even if this task
                // is cancelled, and this run still returns null.
                GlobalScope.launch(Dispatchers.IO, block = FetchServersCoroutine(this))
            }
            FastestServerMessage(result)

            // Null means no server was chosen; otherwise each part of the Triple may still be
            // null, as typed.
            return result.get()
        }
    }

    /**
     * The latest task, kept only so that the next connectingAsync2 call can cancel it.
     */
    private var connectingAsync: Deferred<Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>?>? = null

    /**
     * Starts a fresh selection run on the given dispatcher and returns its Deferred; callers await
     * it for the result.
     */
    suspend fun connectingAsync2(
        coroutineContext: CoroutineDispatcher,
    ): Deferred<Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>?> {
        // 先取消并等待前一个连接任务结束
        connectingAsync?.cancelAndJoin()

        // 创建新的异步任务,并保存引用
        val newTask = GlobalScope.async(coroutineContext, block = ConnectingAsyncSuspend())
        connectingAsync = newTask
        return newTask
    }
    /**
     * Read at selection time and passed to getFreeFastestCityServer2, so it must be set before a
     * run reaches that call.
     */
    @JvmField
    var connectionListener: ConnectionListener? = null  // 定义connectionStrategy为ConnectionListener类型变量，默认为null
    /**
     * Caps the saved-city servers in strategy 3, and also feeds both the per-run budget and the
     * strategy 3 list cap.
     */
    private var retryCount = 5  // 定义retryCount变量，默认为5，表示重试次数
    val batchSize:Int = 5  // 定义batchSize: Int，表示批处理大小
    /**
     * An instance field shared by every run of the singleton; each run overwrites it at the start.
     */
    var timeoutSeconds = 10  // 定义timeoutSeconds变量，默认为10，表示超时时间，单位为秒
    /**
     * Lazily resolves to the ConnectionUtil object through ProxyProvider.
     */
    val proxyProvider: ConnectionUtil by lazy(ProxyProvider)
    val vpnRepository: VpnRepository by lazy(VpnRepositoryProvider)
    companion object {
        var className: String = ConnectionRepository::class.java.simpleName  // 定义className为当前类名

        private var instance: ConnectionRepository? = null  // 定义instance为ConnectionRepository单例实例，默认为null

        // 定义instance为单例模式，保证ConnectionRepository只有一个实例
        fun getInstance(): ConnectionRepository {
            if (instance == null) {  // 如果instance为空，则创建ConnectionRepository实例
                synchronized(ConnectionRepository::class.java) {  // 使用synchronized保证线程安全
                    if (instance == null) {  // 再次判断instance是否为空
                        instance = ConnectionRepository()  // 创建ConnectionRepository实例
                    }
                }
            }
            return instance!!  // 返回ConnectionRepository单例实例
        }

        // Stored lowercased with Locale.ENGLISH to match the lowercase(Locale.ENGLISH) comparison
        // in the fallback, so neither the casing of city names nor the device locale changes the
        // match.
        val cityNames:ArrayList<String> = arrayListOf<String>("New York".lowercase(Locale.ENGLISH),
            "Chicago".lowercase(Locale.ENGLISH), "Singapore".lowercase(Locale.ENGLISH),
            "Montreal".lowercase(Locale.ENGLISH), "Frankfurt".lowercase(Locale.ENGLISH),
            "London".lowercase(Locale.ENGLISH),"Strasbourg".lowercase(Locale.ENGLISH))  // 定义cityNames为ArrayList<String>类型变量，默认为一个包含城市名称的列表
    }

}
