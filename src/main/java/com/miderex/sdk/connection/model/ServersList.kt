/*
 * Models a server-list response parsed by Gson: an error number and an optional list of Server
 * entries. Server is Parcelable and is read and written by CityWithOneServerVo's parcel code
 * through its CREATOR. Its identity is its serverId alone, so servers with the same id compare
 * equal whatever their config, link or rating.
 */
package com.miderex.sdk.connection.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServersList(
    @SerializedName("e")
    var errno: Int,
    @SerializedName("sl")
    var data: List<Server>?,
) {


    @Keep
    data class Server(
        @SerializedName("id")
        var serverId: Int,
        @SerializedName("conf")
        var config: String?,
        @SerializedName("204")
        var link: String?,
        @SerializedName("ss")
        var rating: String?
    ):Parcelable {
        /**
         *not written to the parcel
         */
        var unavailable = false

        /**
         * Reads the four constructor values in the order writeToParcel writes them; unavailable
         * restarts as false.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(serverId)
            writeString(config)
            writeString(link)
            writeString(rating)
        }

        /**
         * Only serverId counts, matching hashCode, which returns the id itself.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Server
            return serverId == other.serverId
        }

        override fun hashCode(): Int {
            return serverId
        }

        override fun toString(): String {
            @Suppress("KotlinConstantConditions") return "Server(serverId=$serverId, config=$config, link=$link, rating=$rating, unavailable=$unavailable)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Server> = object : Parcelable.Creator<Server> {
                override fun createFromParcel(source: Parcel): Server = Server(source)
                override fun newArray(size: Int): Array<Server?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Lists compare element by element in order, so two responses match when errno matches and
     * their servers carry the same ids in the same order, or both lists are null.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            when (other) {
                is ServersList -> errno == other.errno && data == other.data
                else -> false
            }
        }
    }

    override fun hashCode(): Int {
        var result = errno.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ServersList(errno=$errno, data=$data)"
    }
}
