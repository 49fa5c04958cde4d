/*
 * Holds a server list response that Gson maps from short serialized names, and converts it into
 * the exposed ServersList by taking each city's first server. Companion helpers classify how old
 * the list is from its timestamp and test whether any normal or premium city is present.
 * Parcelable is implemented by hand, and the Parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.miderex.sdk.connection.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.miderex.sdk.exposed.model.Server
import com.miderex.sdk.exposed.model.ServersList
import java.util.Calendar
import java.util.TimeZone

@Keep
data class AllServers2(
    @SerializedName("e")
    var code: Int,
    @SerializedName("cp")
    var port: Int,
    @SerializedName("s")
    var normalServers: List<CityWithOneServerVo>?,
    @SerializedName("p")
    var premiumServers: List<CityWithOneServerVo>?,
    @SerializedName("a")
    var adsServers: List<CityWithOneServerVo>?,
    @SerializedName("mm")
    var mcc: HashMap<String, List<Int>>?,
    @SerializedName("ts")
    var time: Long = 0
) : Parcelable {
    /**
     * Only a code of 0 counts as success.
     */
    val isSuccess: Boolean
        get() = this.code == 0

    /**
     * Ads servers are left out. Each city becomes one Server from its first entry, and a city with
     * a null or empty server list gets serverId -1 with null config and rating. A null normal or
     * premium list stays null in the result.
     */
    fun toServersList(): ServersList {
        val freeServers = normalServers?.map {
            val serversList = it.serversList
            Server(
                it.cityId, it.cityName, it.nation, it.abbreviation, it.isPremium,
                serversList?.firstOrNull()?.serverId ?: -1, serversList?.firstOrNull()?.config,
                serversList?.firstOrNull()?.rating
            )
        }
        val premiumServers = premiumServers?.map {
            val serversList = it.serversList
            Server(
                it.cityId, it.cityName, it.nation, it.abbreviation, it.isPremium,
                serversList?.firstOrNull()?.serverId ?: -1, serversList?.firstOrNull()?.config,
                serversList?.firstOrNull()?.rating
            )
        }
        return ServersList(freeServers, premiumServers)
    }

    companion object {
        const val LIST_NO_TIMESTAMP = 0
        const val LIST_OUT_DATED = 1
        const val LIST_INNER_THREE_DAY = 2
        const val LIST_INNER_ONE_DAY = 3
        const val LIST_INNER_30_MIN = 4

        /**
         * Age is the current epoch milliseconds minus time, and all boundaries are exclusive. For
         * example, 2 days (172,800,000 ms) is above one day but not three, giving
         * LIST_INNER_THREE_DAY. Exactly 30 minutes, or a future timestamp with negative age, gives
         * LIST_INNER_30_MIN.
         */
        fun listStatus(servers: AllServers2?): Int {
            // time is a non-null Long, so the null test only catches a null servers argument; a
            // zero time also means no timestamp.
            if (servers?.time == null || servers.time == 0L) {
                return LIST_NO_TIMESTAMP
            }
            val utcNowDate = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time
            val timeDiff = utcNowDate.time - servers.time
            // The largest product, 259,200,000, still fits in Int, so these limits do not
            // overflow.
            if (timeDiff > (3 * 24 * 60 * 60 * 1000) ) {
                return LIST_OUT_DATED
            } else if (timeDiff > (24 * 60 * 60 * 1000) ) {
                return LIST_INNER_THREE_DAY
            } else if (timeDiff > (30 * 60 * 1000) ) {
                return LIST_INNER_ONE_DAY
            } else {
                return LIST_INNER_30_MIN
            }
        }

        /**
         * Ads servers are not counted; a null list counts the same as an empty one.
         */
        fun hasServers(servers: AllServers2?): Boolean {
            if (servers != null
                    && ((servers.normalServers?.isNotEmpty() == true)
                            || (servers.premiumServers?.isNotEmpty() == true) )
            ) {
                return true
            }
            return false
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AllServers2> = object : Parcelable.Creator<AllServers2> {
            override fun createFromParcel(source: Parcel): AllServers2? {
                return AllServers2(source)
            }

            override fun newArray(size: Int): Array<AllServers2?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads two ints, three typed lists, the serializable map, then the long, mirroring
     * writeToParcel.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.createTypedArrayList(CityWithOneServerVo.CREATOR),
        source.createTypedArrayList(CityWithOneServerVo.CREATOR),
        source.createTypedArrayList(CityWithOneServerVo.CREATOR),
        source.readSerializable() as HashMap<String, List<Int>>?,
        source.readLong()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeInt(port)
        dest.writeTypedList(normalServers)
        dest.writeTypedList(premiumServers)
        dest.writeTypedList(adsServers)
        // The map goes through Java serialization and is cast back unchecked in the Parcel
        // constructor.
        dest.writeSerializable(mcc)
        dest.writeLong(time)
    }
}
