package com.miderex.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One shadowsocks server (with its obfs/v2ray plugin options), carried to the VPN service in intents and AIDL calls. */
data class Proxy(
    @SerializedName(value = "host", alternate = ["server"])
    var host: String? = null,
    @SerializedName(value = "port", alternate = ["server_port"])
    var port: Int = 0,
    var password: String? = null,
    var method: String? = null,
    var cityId: Int = 0,
    var vpsId: Int = 0,
    var abbreviation: String? = null,
    var isPremium: Boolean = false,
    var adsOnly: Boolean = false,
    @JvmField var old: Boolean = false,
    @JvmField var obfs: Boolean = false,
    @JvmField var obfsParam: String? = null,
    @JvmField var v2ray: Boolean = false,
    @JvmField var v2rayParam: String? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(), source.readInt(), source.readString(), source.readString(),
        source.readInt(), source.readInt(), source.readString(), source.readInt() == 1, source.readInt() == 1,
        source.readInt() == 1, source.readInt() == 1, source.readString(), source.readInt() == 1, source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(host)
        writeInt(port)
        writeString(password)
        writeString(method)
        writeInt(cityId)
        writeInt(vpsId)
        writeString(abbreviation)
        writeInt(if (isPremium) 1 else 0)
        writeInt(if (adsOnly) 1 else 0)
        writeInt(if (old) 1 else 0)
        writeInt(if (obfs) 1 else 0)
        writeString(obfsParam)
        writeInt(if (v2ray) 1 else 0)
        writeString(v2rayParam)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Proxy> = object : Parcelable.Creator<Proxy> {
            override fun createFromParcel(source: Parcel): Proxy = Proxy(source)
            override fun newArray(size: Int): Array<Proxy?> = arrayOfNulls(size)
        }
    }
}
