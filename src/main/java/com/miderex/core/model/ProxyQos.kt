package com.miderex.core.model

import android.os.Parcel
import android.os.Parcelable

/** QoS result of one proxy: the rates of the DNS/HTTP probes, the ping and the server status (0 down, 1 up, 2 unknown). */
data class ProxyQos(
    var host: String?,
    var password: String?,
    var port: Int,
    var method: String?,
    var cityId: Int,
    var vpsId: Int,
    var abbreviation: String?,
    var dropRate: Float,
    var errorRate: Float,
    var jitter: Float,
    var ping: Float,
    var status: Int
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(), source.readString(), source.readInt(), source.readString(), source.readInt(),
        source.readInt(), source.readString(), source.readFloat(), source.readFloat(), source.readFloat(),
        source.readFloat(), source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(host)
        writeString(password)
        writeInt(port)
        writeString(method)
        writeInt(cityId)
        writeInt(vpsId)
        writeString(abbreviation)
        writeFloat(dropRate)
        writeFloat(errorRate)
        writeFloat(jitter)
        writeFloat(ping)
        writeInt(status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProxyQos> = object : Parcelable.Creator<ProxyQos> {
            override fun createFromParcel(source: Parcel): ProxyQos = ProxyQos(source)
            override fun newArray(size: Int): Array<ProxyQos?> = arrayOfNulls(size)
        }
    }
}
