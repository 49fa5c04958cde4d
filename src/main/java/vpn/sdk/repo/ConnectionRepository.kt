package vpn.sdk.repo

import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import core.lib.engine.connector.VpnConnector
import core.lib.engine.server.ConnectStrategies
import vpn.sdk.connection.util.ConnectionUtil
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vpn.sdk.repo.context.SdkContext
import vpn.sdk.repo.context.data.MccCityTable
import vpn.sdk.repo.network.operator.NetworkOperator
import com.example.sdk.analysis.BuryingPoint
import vpn.sdk.repo.track.TrackServerTime

class ConnectionRepository {

    /** Builds the candidate server list for the configured connect strategy and connects to it. */
    inner class ConnectingAsyncSuspend : suspend CoroutineScope.() -> Any? {

        override suspend fun invoke(scope: CoroutineScope): Any? {
            val connectionConfigB = AppContext.connectionConfig()!!

            val connectStrategy = connectionConfigB.connectStrategy

            timeout = baseTimeout + cityServerCount
            val start = System.currentTimeMillis()

            val allServers2 = AtomicReference<AllServers2?>(AppContext.getCachedServers())

            if (allServers2.get() == null || AppContext.needUpdate() == true) {
                val allServers = ConnectionUtil.fetchAllServers(proxyProvider.value, vpnRepository.value)
                VpnConnector.getManager()?.logTime("api get servers", System.currentTimeMillis() - start)

                if (AllServers2.isValid(allServers)) {
                    allServers2.set(allServers)
                } else {
                    BuryingPoint.stepTrack(100)
                }
            }

            if (!AllServers2.isValid(allServers2.get())) {
                ServersInvalidMessage
                val str = SdkContext.getInstance()!!.getEncodedServerAddress()
                val decoded = withContext(Dispatchers.IO, DecodeCoroutine(str))
                withContext(Dispatchers.IO, FallbackServersCoroutine(allServers2, decoded))
            }

            AppContext.setCachedServers(allServers2.get())

            BuryingPoint.launch(block = TrackServerTime(allServers2.get()?.time ?: 0L))
            ConnectConfigMessage(connectionConfigB)

            val mccCityMap = MccCityTable.getMccCityMap()
            val includePremium = connectionConfigB.isPremium || ConnectStrategies.requiresPremium(connectStrategy)
            val cities: List<CityWithOneServerVo>? = ConnectionUtil.getCities(allServers2.get(), includePremium)

            // Servers of all normal and premium servers that are not among the selectable cities
            val otherServers = allServers2.get()?.normalServers
                ?.plus(allServers2.get()?.premiumServers ?: emptyList())
                ?.filter { cities != null && !cities.contains(it) }

            // City ids preferred by the current connect strategy
            val cityIds: List<Int> = if (connectStrategy == 2) {
                cities?.filter { it.nation == "United States" }?.map { it.cityId }?.distinct() ?: emptyList()
            } else if (connectStrategy == 1) {
                val mcc = NetworkOperator.getMcc()
                mccCityMap[mcc]?.let { ConnectionUtil.sortList(it) } ?: cities?.map { it.cityId } ?: emptyList()
            } else if (connectionConfigB.nationCode != null) {
                cities?.filter { it.abbreviation.equals(connectionConfigB.nationCode, true) }
                    ?.map { it.cityId }
                    ?.distinct()
                    ?: emptyList()
            } else if (connectionConfigB.cityId != null) {
                listOf(connectionConfigB.cityId)
            } else {
                val mcc = NetworkOperator.getMcc()
                mccCityMap[mcc] ?: emptyList()
            }
            StrategyCitiesMessage(connectStrategy, cityIds, connectionConfigB)

            val candidates = ArrayList<CityWithOneServerVo>()
            val result = AtomicReference<Any?>(null)

            when (connectStrategy) {
                4, 1, 2, 5, 6, 7, 8 -> {
                    val targetCityIds = cityIds.toMutableList()
                    if (targetCityIds.isEmpty()) {
                        EmptyCityListMessage
                        BuryingPoint.stepTrack(200)
                        // Fall back to the built-in default city names
                        val defaultCityIds = cities?.filter {
                            defaultCityNames.contains(it.cityName?.toLowerCase(Locale.ENGLISH))
                        }?.map { it.cityId } ?: emptyList()
                        DefaultCitiesMessage
                        targetCityIds.addAll(defaultCityIds)
                    }
                    BuryingPoint.trackStrategy(
                        when (connectStrategy) {
                            1, 5, 7 -> 1
                            6, 8 -> 5
                            2 -> 6
                            4 -> 4
                            else -> 3
                        }
                    )
                    if (connectStrategy == 5 || connectStrategy == 7) {
                        connectionConfigB.cityId?.let { targetCityIds.add(it) }
                    }
                    cities?.filter { targetCityIds.distinct().contains(it.cityId) }
                        ?.shuffled()
                        ?.let { ConnectionUtil.sortList(it) }
                        ?.let {
                            CandidateListLog(targetCityIds, candidates)
                            candidates.addAll(it)
                        }
                        ?: otherServers?.filter { targetCityIds.distinct().contains(it.cityId) }
                            ?.shuffled()
                            ?.let { ConnectionUtil.sortList(it) }
                            ?.let {
                                OtherServersMessage(otherServers, targetCityIds, candidates)
                                candidates.addAll(it)
                            }
                }
                3 -> {
                    if (cities != null) {
                        cities.filter { connectionConfigB.cityId == it.cityId }
                            .shuffled()
                            .let { ConnectionUtil.sortList(it) }
                            ?.take(cityServerCount)
                            ?.let { cityServers ->
                                timeout -= cityServers.size
                                candidates.addAll(cityServers)
                                CityServersMessage(cityServers)
                                if (timeout > 0) {
                                    ConnectionUtil.sortList(cities.filter { cityIds.contains(it.cityId) }.shuffled())
                                        ?.take(timeout / 2)
                                        ?.let {
                                            timeout -= it.size
                                            MccCityServersMessage(it)
                                            candidates.addAll(it)
                                        }
                                    ConnectionUtil.sortList(cities.filter { it.nation == "United States" })
                                        ?.shuffled()
                                        ?.take(timeout)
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

            BuryingPoint.stepTrack(600)

            val finalList = candidates.take(if (connectStrategy == 3) baseTimeout + cityServerCount + 1 else 12)
            FinalListMessage(finalList)
            if (result.get() == null) {
                result.set(
                    ConnectionUtil.connect(
                        connectionConfigB,
                        connectionCallback,
                        finalList,
                        if (connectStrategy == 3) connectionConfigB.cityId else null,
                        allServers2.get()?.adsServers?.take(2) ?: emptyList()
                    )
                )
            }
            if (result.get() == null) {
                GlobalScope.launch(Dispatchers.IO, block = FetchServersCoroutine(this))
            }
            ConnectResultMessage(result)

            return result.get()
        }
    }

}
