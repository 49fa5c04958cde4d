/*
 * Pairs a latency with a load value and compares instances by both.
 */
package com.miderex.sdk.connection.model

import androidx.annotation.Keep

@Keep
data class ServerQuality(
    var latency: Int,
    var load: Int,
) {
    /**
     * indicate the load is less than 60.
     *
     * */
    fun isOverLoaded() = load < 60

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            when (other) {
                is ServerQuality -> latency == other.latency && load == other.load
                else -> false
            }
        }
    }

    /**
     * Combines latency and load so that pairs equal under equals hash the same.
     */
    override fun hashCode(): Int {
        var result = latency.hashCode()
        result = 31 * result + load.hashCode()
        return result
    }

    /**
     * Prints only the two values in parentheses, without the class name.
     */
    override fun toString(): String {
        return "(latency=$latency, load=$load)"
    }
}
