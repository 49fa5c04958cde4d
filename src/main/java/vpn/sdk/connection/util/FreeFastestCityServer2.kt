/*
 * Picks a free-tier server by merging fresh QoS measurements into the candidates, rating and
 * sorting them, then choosing the best one that passes the availability check. It mutates the
 * CityWithOneServerVo and Server objects inside sortedList, so callers see updated rates, ratings
 * and unavailable flags. Each candidate failing the check is reported through
 * LogServerErrorAction, and the result is null when none pass.
 */
package vpn.sdk.connection.util

import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import client.vpn.sdk.exposed.ConnectionListener
import com.example.sdk.analysis.BuryingPoint
import kotlinx.coroutines.CoroutineScope

/**
 * 免费版最快城市服务器
 */
suspend fun CoroutineScope.freeFastestCityServer2(
    currentVpnList: List<Proxy>,
    sortedList: ArrayList<Triple<Proxy?, CityWithOneServerVo?, ServersList.Server>?>,
    currenCityId:Int?,
    config: ConnectionConfig,
    connectionListener: ConnectionListener
): Triple<Proxy?, CityWithOneServerVo?, ServersList.Server>? {
    val list = VpnRepository.getInstance().fetchProxyQos(currentVpnList).await()

    // The match below takes the first hit, so this order decides which QoS entry wins when several
    // share host and port.
    val tmpList: List<ProxyQos> = list.sortedWith(DropRateComparator())

    // 用于burying points
    BuryingPoint.INSTANCE.proxyQosList()

    BuryingPoint.INSTANCE.singleConnectEnd()

    run {
        sortedList.forEach { hostRules ->
            hostRules?.let {
                hostRules.second?.let { vo ->
                    // 按 ip 和端口匹配对应的 qos
                    val qos = tmpList.firstOrNull {
                        hostRules.first?.host == it.host && hostRules.first?.port == it.port
                    }
                    // Without matching QoS, status becomes 2 and the rates become 1, the worst
                    // values, while ping keeps its previous value.
                    vo.status = qos?.status ?: 2
                    vo.dropRate = qos?.dropRate ?: 1f
                    vo.errorRate = qos?.errorRate ?: 1f
                    // Jitter is stored as tcpFailRate and weighs into the rating.
                    vo.tcpFailRate = qos?.jitter ?: 1f
                    vo.testPing = qos?.ping?.toInt() ?: vo.testPing
                    // Status 0 sets unavailable, and nothing here clears it.
                    if(vo.status == 0) {
                        hostRules.third.unavailable = true
                    }
                }
            }
        }
    }

    val ratedList = sortedList.map { hostRules ->
        val drop = hostRules?.second?.dropRate ?: 1f
        val error = hostRules?.second?.errorRate ?: 1f
        val tcpFail = hostRules?.second?.tcpFailRate ?: 1f
        val ping = hostRules?.second?.testPing?.let { ConnectionUtil.clampInt(it, 2000) } ?: 2000

        val pingScore = ConnectionUtil.clampFloat(1000f / ping, 12f)
        // Example: drop 0.1, error 0.1, pingScore 10 and tcpFail 0.2 give 0.8*(10/12)*132 + 0.8*66
        // = 88 + 52.8 = 140.8, stored as 140.
        val rating = (1 - drop - error) * (pingScore / 12f) * 132 + (1 - tcpFail / 1f) * 66
        hostRules?.second?.tempRating = rating.toInt()
        hostRules
    }

    val finalList = ratedList.sortedWith(RatingComparator)

    // Without a current city, the best usable entry is taken; otherwise a usable entry in that
    // city is preferred, falling back to the best usable one.
    val hostRules = if(currenCityId == null) {
        finalList.firstOrNull {
            ConnectionUtil.isNetworkAvailable(
                config,
                it?.second?.errorRate,
                it?.second?.dropRate,
                it?.second?.tcpFailRate,
            )
        }
    } else {
        val usableList = finalList.filter {
            ConnectionUtil.isNetworkAvailable(
                config,
                it?.second?.errorRate,
                it?.second?.dropRate,
                it?.second?.tcpFailRate,
            )
        }
        usableList.firstOrNull { it?.second?.cityId == currenCityId } ?: usableList.firstOrNull()
    }

    // Reporting covers the whole rated list, whichever entry was chosen.
    finalList.filter { hostRules ->
        val needAlert = ConnectionUtil.isNetworkAvailable(
            config,
            hostRules?.second?.errorRate,
            hostRules?.second?.dropRate,
            hostRules?.second?.tcpFailRate,
        ).not()
        needAlert
    }.toMutableList().forEach { hostRules ->
        @Suppress("UNCHECKED_CAST") LogServerErrorAction(connectionListener, hostRules as Triple<*, CityWithOneServerVo, ServersList.Server>).run()
    }

    return hostRules
}
