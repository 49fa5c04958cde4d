/*
 * Holds one city and its server list as parsed by Gson from short JSON keys, plus locally measured
 * ping and quality fields. Only the constructor properties travel through a Parcel, via
 * writeToParcel and the Parcel constructor, which must use the same order; body fields return to
 * their defaults. Setting testPing stamps lastTestPingTime, which needPing checks against a
 * ten-minute interval.
 */
package com.miderex.sdk.connection.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class CityWithOneServerVo(
    @SerializedName("cid")
    var cityId: Int,
    @SerializedName(value = "vps", alternate = ["sl"])
    var serversList: List<ServersList.Server>?,
    @SerializedName("cty")
    var cityName: String?,
    @SerializedName("crty")
    var nation: String?,
    @SerializedName("abrv")
    var abbreviation: String?,
    @SerializedName("sp")
    var speedTestFilePath: List<String>?,
    @SerializedName("isp")
    var isPremium: Boolean = false,
) : Parcelable {
    companion object {
        /**
         * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
         */
        const val TEST_PING_INTERVAL = 10 * 60 * 1000
        @JvmField
        val CREATOR: Parcelable.Creator<CityWithOneServerVo> = object : Parcelable.Creator<CityWithOneServerVo> {
            override fun createFromParcel(source: Parcel): CityWithOneServerVo = CityWithOneServerVo(source)
            override fun newArray(size: Int): Array<CityWithOneServerVo?> = arrayOfNulls(size)
        }
    }

    @Expose
    var testPing: Int = 0
        set(value) {
            field = value
            // A value of -1 leaves the timestamp unchanged, so it does not postpone the next
            // needPing check.
            if (value != -1) {
                lastTestPingTime = System.currentTimeMillis()
            }
        }

    @Expose
    var lastTestPingTime = 0L

    /**
     * Under Gson's Expose-only filtering this field is skipped on both serialization and
     * deserialization.
     */
    @Expose(serialize = false, deserialize = false)
    var isRecommended = false

    @Expose
    var status = 2

    @Expose
    var tcpFailRate: Float = 0f

    @Expose
    var dropRate: Float = 0f

    @Expose
    var tempRating: Int = 0

    @Expose
    var errorRate: Float = 0f

    /**
     * Joins the city name and the first server's id, e.g. "Paris-12"; no servers gives
     * "Paris-null" and a null city name gives "unknown".
     */
    val displayCityName: String
        get() {
            val cn = cityName ?: return "unknown"
            val serverId = serversList?.firstOrNull()?.serverId
            return "$cn-$serverId"
        }

    /**
     * Reads values in the exact order writeToParcel writes them; speedTestFilePath is always
     * rebuilt as a non-null mutable list.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.createTypedArrayList(ServersList.Server.CREATOR),
        source.readString(),
        source.readString(),
        source.readString(),
        mutableListOf<String>().apply {
            source.readList(this, String::class.java.classLoader)
        },
        1 == source.readInt()
    )

    /**
     * Cities match on cityId, nation, isPremium and first server id; hashCode uses only the first
     * three, which stays consistent because equal objects share them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CityWithOneServerVo

        if (cityId != other.cityId) return false
        if (nation != other.nation) return false
        if (serversList?.firstOrNull()?.serverId != other.serversList?.firstOrNull()?.serverId) return false
        if (isPremium != other.isPremium) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cityId
        result = 31 * result + (nation?.hashCode() ?: 0)
        result = 31 * result + isPremium.hashCode()
        return result
    }

    /**
     * True when more than 600000 ms have passed since the last stamp; with the initial stamp of 0
     * it stays true until a ping other than -1 is set.
     */
    fun needPing() = System.currentTimeMillis() - lastTestPingTime > TEST_PING_INTERVAL

    override fun toString(): String {
        return "CityAndServersVo(cityId=$cityId, serversList=$serversList, cityName=$cityName, nation=$nation, abbreviation=$abbreviation, speedTestFilePath=$speedTestFilePath, isPremium=$isPremium)"
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(cityId)
            writeTypedList(serversList)
            writeString(cityName)
            writeString(nation)
            writeString(abbreviation)
            writeList(speedTestFilePath)
            writeInt((if (isPremium) 1 else 0))
        }
    }
}
