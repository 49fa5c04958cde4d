/*
 * Formats the final candidate list as their display city names joined by single spaces.
 */
package sdkcore.internal.repository

import com.miderex.sdk.connection.model.CityWithOneServerVo

class FinalListMessage(private val servers: List<CityWithOneServerVo>) : () -> String{
    override fun invoke(): String {
        return "final list is=${servers.joinToString(" ") { it.displayCityName }}"
    }
}
