package app.logic.feature.config.remote

import com.lorririx.logic.R
import com.lorririx.logic.VpnApplication
import com.valtavo.core.connector.VpnConnector
import java.util.Comparator

object ServerUtils {

    // Sorts groups by level descending; within a level the premium/normal order depends on isAsc
    class LevelComparator<T>(private val isAsc: Boolean) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val sortByL = (if (isAsc == !(o2 as ServerGroup).servers[0].isPremium()) 0 else 1) + o2.groupLevel * 10
            val sortByR = (if (isAsc == (o1 as ServerGroup).servers[0].isPremium()) 1 else 0) + o1.groupLevel * 10
            return sortByL.compareTo(sortByR)
        }
    }

    suspend fun getServerGroup(): List<ServerGroup> {
        log("start get servers")
        val serversList = VpnConnector.getServers() ?: return emptyList()
        val normalGroups = toGroups(serversList.normalServers ?: emptyList())
        val premiumGroups = toGroups(serversList.premiumServers ?: emptyList())

        val (normalRecommendGroups, normalCityGroups) = groupServers(normalGroups, false)
        val (premiumRecommendGroups, premiumCityGroups) = groupServers(premiumGroups, true)

        val sorted1 = filterRecommended(normalRecommendGroups, premiumRecommendGroups).toMutableList()

        val sorted2 = filterRecommended(normalCityGroups, ServerConfig.getRecommendNormalTotal2())
        val sorted3 = filterRecommended(premiumCityGroups, ServerConfig.getRecommendPremiumTotal2())

        val recommendAll: MutableList<ServerItem> = ArrayList()
        if (ServerConfig.isDefaultSort) {
            recommendAll.addAll(sorted3)
            recommendAll.addAll(sorted2)
        } else {
            recommendAll.addAll(sorted2)
            recommendAll.addAll(sorted3)
        }
        if (recommendAll.isNotEmpty()) {
            sorted1.add(0, ServerGroup(VpnApplication.getInstance().getString(R.string.recommend), "recommend", 0, recommendAll))
        }
        return sorted1
    }
}
