package com.miderex.core.analyse

import android.os.Parcel
import android.os.Parcelable

/** A traffic snapshot of the tunnel (bytes per second now and at most, bytes in total). */
data class Traffic(
    @JvmField var txRate: Long = 0,
    @JvmField var rxRate: Long = 0,
    @JvmField var txRateMax: Long = 0,
    @JvmField var rxRateMax: Long = 0,
    @JvmField var txTotal: Long = 0,
    @JvmField var rxTotal: Long = 0
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readLong(), source.readLong(), source.readLong(), source.readLong(), source.readLong(), source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(txRate)
        writeLong(rxRate)
        writeLong(txRateMax)
        writeLong(rxRateMax)
        writeLong(txTotal)
        writeLong(rxTotal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Traffic> = object : Parcelable.Creator<Traffic> {
            override fun createFromParcel(source: Parcel): Traffic = Traffic(source)
            override fun newArray(size: Int): Array<Traffic?> = arrayOfNulls(size)
        }
    }
}
