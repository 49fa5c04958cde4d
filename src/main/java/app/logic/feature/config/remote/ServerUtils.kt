/*
 * Builds the grouped server list shown to the user from the servers that VpnManager.apiGetServers
 * returns. getServerGroup drives it: toServerItems turns each Server into a rated, ranked
 * ServerItem, createLimitServerGroups buckets items by country and caps each bucket, mergeGroups
 * orders normal and premium country groups by level, and takeServers fills a leading recommend
 * group. ServerConfig supplies the per-country levels, the caps and the sort flag, so its values
 * decide both order and size.
 */
package app.logic.feature.config.remote

import com.lorririx.logic.R
import sdkcore.internal.repository.datasource.DeviceInfo
import vpn.sdk.exposed.api.VpnManager
import java.util.Comparator
import androidx.annotation.DrawableRes
import com.miderex.sdk.exposed.model.Server
import com.core.base.common.utils.sublist
import kotlinx.coroutines.withContext
import app.core.base.common.utils.Loggable
import kotlinx.coroutines.Dispatchers

object ServerUtils : Loggable {

    // Sorts groups by level descending; within a level the premium/normal order depends on isAsc
    class LevelComparator<T>(private val isAsc: Boolean) : Comparator<T> {
        /**
         * A positive result puts o2 first. Each side's key is groupLevel*10 plus a 0/1 premium
         * bit, so a higher level sorts earlier and the bit only breaks ties. Both groups must be
         * ServerGroup with at least one server, because servers[0] is read.
         */
        override fun compare(o1: T, o2: T): Int {
            // Example at equal level with isAsc true: o1 premium and o2 normal give L=0 and R=1, a
            // negative result, so premium goes first. With isAsc false the same pair gives L=1 and
            // R=0, so normal goes first.
            val sortByL = (if (isAsc == !(o2 as ServerGroup).servers[0].isPremium) 0 else 1) + o2.groupLevel * 10
            val sortByR = (if (isAsc == (o1 as ServerGroup).servers[0].isPremium) 1 else 0) + o1.groupLevel * 10
            return sortByL.compareTo(sortByR)
        }
    }

    suspend fun getServerGroup(): List<ServerGroup> {
        log("start get servers", null, false)
        // A null response gives an empty list, and a null tier list counts as empty.
        val serversList = VpnManager.apiGetServers() ?: return emptyList()
        val normalGroups = toServerItems(serversList.normalServers ?: emptyList())
        val premiumGroups = toServerItems(serversList.premiumServers ?: emptyList())

        // The first element of each pair holds the country groups capped by normalMax or
        // premiumMax. The second holds the smaller recommend slices.
        val (normalRecommendGroups, normalCityGroups) = createLimitServerGroups(normalGroups, false)
        val (premiumRecommendGroups, premiumCityGroups) = createLimitServerGroups(premiumGroups, true)

        val sorted1 = mergeGroups(normalRecommendGroups, premiumRecommendGroups).toMutableList()

        // Flattens the recommend slices in level order and keeps only the first N servers, with N
        // taken from ServerConfig for each tier.
        val sorted2 = takeServers(normalCityGroups, ServerConfig.getRecommendNormalTotal2())
        val sorted3 = takeServers(premiumCityGroups, ServerConfig.getRecommendPremiumTotal2())

        val recommendAll: MutableList<ServerItem> = ArrayList()
        // The same flag that puts premium groups first in mergeGroups puts premium recommend
        // servers first here.
        if (ServerConfig.isDefaultSort()) {
            recommendAll.addAll(sorted3)
            recommendAll.addAll(sorted2)
        } else {
            recommendAll.addAll(sorted2)
            recommendAll.addAll(sorted3)
        }
        // The recommend group goes in at index 0 with level 0. It is left out when neither tier
        // yielded recommend servers.
        if (recommendAll.isNotEmpty()) {
            sorted1.add(0, ServerGroup(DeviceInfo.instance.context.getString(R.string.recommend), "recommend", 0, recommendAll))
        }
        return sorted1
    }


    // Flag drawables by lower-case country code

    val countryFlags = mapOf(
            "us" to R.drawable.flag_us, // us
            "ad" to R.drawable.flag_ad, // ad
            "au" to R.drawable.flag_au, // au
            "at" to R.drawable.flag_at, // at
            "be" to R.drawable.flag_be, // be
            "br" to R.drawable.flag_br, // br
            "ca" to R.drawable.flag_ca, // ca
            "dk" to R.drawable.flag_dk, // dk
            "ee" to R.drawable.flag_ee, // ee
            "fi" to R.drawable.flag_fi, // fi
            "fr" to R.drawable.flag_fr, // fr
            "de" to R.drawable.flag_de, // de
            "hu" to R.drawable.flag_hu, // hu
            "is" to R.drawable.flag_is, // is
            "in" to R.drawable.flag_in, // in
            "ie" to R.drawable.flag_ie, // ie
            "il" to R.drawable.flag_il, // il
            "it" to R.drawable.flag_it, // it
            "jp" to R.drawable.flag_jp, // jp
            "nl" to R.drawable.flag_nl, // nl
            "no" to R.drawable.flag_no, // no
            "pl" to R.drawable.flag_pl, // pl
            "pt" to R.drawable.flag_pt, // pt
            "ru" to R.drawable.flag_ru, // ru
            "sg" to R.drawable.flag_sg, // sg
            "za" to R.drawable.flag_za, // za
            "es" to R.drawable.flag_es, // es
            "se" to R.drawable.flag_se, // se
            "tr" to R.drawable.flag_tr, // tr
            "gb" to R.drawable.flag_gb, // gb
            "uk" to R.drawable.flag_gb, // uk
            "ua" to R.drawable.flag_ua  // ua
    )

    override fun getTAG(): String = "server-list"

    override fun log(msg: String?, tr: Throwable?, post: Boolean) {
        android.util.Log.d(getTAG(), msg, tr)
    }

    override fun logException(exception: Throwable?) = log(exception?.message, exception, true)

    @DrawableRes
    fun flagResourceFor(server: Server): Int = countryFlags[server.abbreviation?.lowercase() ?: ""] ?: R.drawable.flag_default

    // Server list

    data class ServerGroup(val group: String, val groupId: String, val groupLevel: Int, val servers: List<ServerItem>)

    /**
     * name holds the server's city and countryCode its lower-cased abbreviation, as filled in by
     * toServerItems.
     */
    class ServerItem(val name: String, val countryCode: String, val country: String, val rating: Int, val isPremium: Boolean, val data: Server) {
        fun getFlagResource(): Int = flagResourceFor(data)

        /**
         * Bucket 0 to 3, set by toServerItems from the item's position after sorting by rating.
         */
        var rank: Int = 0
    }

    suspend fun loadServerGroups(): List<ServerGroup> = withContext(Dispatchers.IO) {
        emptyList<ServerGroup>()
    }

    /**
     * A count of zero or less gives an empty list, and too few servers yields all of them.
     * Example: groups of 3 and 4 servers with count 5 return the 3, then the first 2 of the second
     * group.
     */
    fun takeServers(groups: List<ServerGroup>, count: Int): List<ServerItem> {
        if(count <= 0) {
            return emptyList()
        }

        val result = ArrayList<ServerItem>()
        loop@ for(group in groups) {
            for(item in group.servers) {
                result.add(item)
                if(result.size >= count) {
                    break@loop
                }
            }
        }

        return result
    }

    fun mergeGroups(groups: List<ServerGroup>, otherGroups: List<ServerGroup>): List<ServerGroup> {
        // otherGroups is added first, so after the stable sort it precedes groups wherever the
        // comparator ties.
        val finalGroups = ArrayList<ServerGroup>().apply {
            addAll(otherGroups)
            addAll(groups)
        }

        // sort groups
        val defaultSort = ServerConfig.isDefaultSort()
        if(finalGroups.size > 1) {
            finalGroups.sortWith(LevelComparator(defaultSort))
        }

        // mix server list into one group
        val result = ArrayList<ServerGroup>()
        var index = 0
        while (index < finalGroups.size) {
            // build a new server list
            val items = ArrayList<ServerItem>()

            // get server group
            val group = finalGroups[index]

            // detect and merge the next one if it is the same group id
            val otherGroup = finalGroups.getOrNull(index+1)
            // Only the next group is checked, so at most two groups merge. The result keeps the
            // first group's name, id and level, with the second group's servers appended.
            if(otherGroup != null && otherGroup.groupId == group.groupId) {
                items.addAll(group.servers)
                // add first
                items.addAll(otherGroup.servers)
                // step next already merged
                index += 1
            } else {
                items.addAll(group.servers)
            }
            // add merged group
            result.add(group.copy(servers = items))

            // step next
            index += 1
        }

        return result
    }

    // start create list

    suspend fun createLimitServerGroups(servers: List<ServerItem>, premium: Boolean): Pair<List<ServerGroup>, List<ServerGroup>> {
        // Groups by countryCode in first-seen order. When the input comes from toServerItems, each
        // country's list is best-rated first, so the slices below take its top servers.
        val serverMap = LinkedHashMap<String, ArrayList<ServerItem>>()
        for (item in servers) {
            // group by country code, an array list by default
            serverMap.getOrPut(item.countryCode) { ArrayList() }.add(item)
        }

        val regularList = ArrayList<ServerGroup>()
        val recommendList = ArrayList<ServerGroup>()

        // use LinkedHashMap&ArrayList
        for(key in serverMap.keys) {
            // get servers with this country code
            val serverList = serverMap[key]

            // must not null
            if(key.isEmpty() || serverList.isNullOrEmpty() ) {
                continue
            }

            // group level
            val level = ServerConfig.getLevel(key)
            // A cap of zero or less drops the country from both lists, even when its recommend cap
            // is positive.
            val limit = if(premium) level.premiumMax else level.normalMax

            // add regular group
            if(limit > 0) {
                val servers = serverList.sublist(0, limit)
                regularList.add(ServerGroup(servers[0].country, key, level.level, servers))

                // add recommend group
                val recommendLimit = if (premium) level.recommendPremiumMax else level.recommendNormalMax
                if(recommendLimit > 0) {
                    val recommendServers = serverList.sublist(0, recommendLimit)
                    recommendList.add(ServerGroup(servers[0].country, key, level.level, recommendServers))
                }
            }
        }

        // sort groups
        if(regularList.size > 1) {
            // The sort is stable, so countries at the same level keep their first-seen order.
            regularList.sortByDescending { it.groupLevel }
        }
        if(recommendList.size > 1) {
            recommendList.sortByDescending { it.groupLevel }
        }

        return Pair(regularList, recommendList)
    }

    fun toServerItems(servers: List<Server>): List<ServerItem> {
        val result = ArrayList<ServerItem>(servers.size)
        for(server in servers) {
            // A null rating, or one that fails to convert, falls back to 50.
            val rating = try { server.rating?.toInt() ?: 50 } catch (e: Throwable) { 50 }
            val name = server.abbreviation?.lowercase() ?: ""
            val country = server.nation ?: ""
            val city = server.cityName ?: ""
            val isPremium = server.isPremium
            result.add(ServerItem(city, name, country, rating, isPremium, server))
        }

        // 排序
        result.removeAll { it.countryCode.isEmpty() }
        result.sortByDescending { it.rating }

        val total = result.size
        // Ranks each item by its 1-based position against fractions of total. Example with 10
        // items: positions 1 to 5 get 0 (5 ≤ 5.1), 6 and 7 get 1, 8 and 9 get 2, and 10 gets 3. A
        // lone item gets 3, because 1 exceeds 0.91.
        result.forEachIndexed { index, item ->
            item.rank = (index+1).let {
                if(it <= (total * 0.51)) 0
                else if(it <= (total * 0.71)) 1
                else if(it <= (total * 0.91)) 2
                else 3
            }
        }

        return result
    }
}
