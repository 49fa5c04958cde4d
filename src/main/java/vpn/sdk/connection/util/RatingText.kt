/*
 * Lazily formats a log line with a city's name and temporary rating. A missing triple or city
 * prints as null.
 */
package vpn.sdk.connection.util

import com.miderex.sdk.connection.model.CityWithOneServerVo

class RatingText(
    private val hostRules: Triple<*, CityWithOneServerVo?, *>?,
) : () -> String {
    override fun invoke(): String {
        return "get ${hostRules?.second?.cityName} rating is ${hostRules?.second?.tempRating}"
    }
}
