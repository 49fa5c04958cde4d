/*
 * Wraps a ping result's status, group and rating, with helpers that read status 1 as available and
 * group 1 as premium.
 */
package com.miderex.sdk.connection.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlin.math.pow

@Keep
data class PingVo
    (
    @SerializedName("status") var status: Int,
    @SerializedName("group") var group: Int,
    @SerializedName("waiting") var rating: Int = 0,
) {

    fun getRealRating(): Int {
        // Divides rating by 3.981, raises the result to the power 1.4286 and truncates, e.g. 40
        // gives about 10.05, then about 27.
        return (rating / 3.981f).pow(1.4286f).toInt()
    }

    fun isAvailable(): Boolean {
        return status == 1
    }

    fun isPremium(): Boolean {
        return group == 1
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else when (other) {
            is PingVo -> status == other.status && group == other.group && rating == other.rating
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + group.hashCode()
        result = 31 * result + rating.hashCode()
        return result
    }

    // rating is left out of this text, though equals and hashCode use it.
    override fun toString(): String {
        return "PingVo(status=$status, group=$group)"
    }
}
