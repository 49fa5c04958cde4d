/*
 * Logs the current match list together with the city names of the normal and premium servers. Both
 * parts are read when the message is invoked.
 */
package vpn.sdk.connection.util

import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import kotlin.jvm.internal.Ref

internal class ServerMatchListLog(
    private val ref: Ref.ObjectRef<List<*>>,
    private val servers: AllServers2
) : () -> String {
    override fun invoke(): String {
        // distinctBy on cityId keeps the first entry per city, so each city name appears once even
        // when it has several servers. A null server list prints "null".
        return "match list is=${ref.element} normalServerCities=${servers.normalServers?.distinctBy(CityWithOneServerVo::cityId)?.joinToString(" ", transform = NormalCityNameSelector)} " +
                "premiumServerCities=${servers.premiumServers?.distinctBy(CityWithOneServerVo::cityId)?.joinToString(" ", transform = PremiumCityNameSelector)}"
    }
}
