package com.miderex.core.model

import android.os.Parcel
import android.os.Parcelable

/** The client's real-time traffic log, handed to the service on connect and sent back with each realtime traffic update. */
data class RealTimeTrafficLog(
    var server: String?,
    var city: String?,
    var country: String?,
    var network: String?,
    var connectId: String?,
    var startTime: Long?
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(server)
        writeString(city)
        writeString(country)
        writeString(network)
        writeString(connectId)
        writeValue(startTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RealTimeTrafficLog> = object : Parcelable.Creator<RealTimeTrafficLog> {
            override fun createFromParcel(source: Parcel): RealTimeTrafficLog = RealTimeTrafficLog(source)
            override fun newArray(size: Int): Array<RealTimeTrafficLog?> = arrayOfNulls(size)
        }
    }
}
