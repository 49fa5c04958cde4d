/*
 * Reports a failed server to the optional ConnectionListener. The triple's second item supplies
 * the city data and rates, and the third supplies the server's id, config and rating. The first
 * item is not read.
 */
package vpn.sdk.connection.util

import client.vpn.sdk.exposed.ConnectionListener
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.exposed.model.Server

class LogServerErrorAction(
    private val listener: ConnectionListener?,
    private val hostRules: Triple<*, CityWithOneServerVo, ServersList.Server>,
) {

    fun run() {
        // Does nothing when no listener is set. The drop, error and TCP-fail rates passed
        // alongside the Server come from the city, not from the server entry.
        listener?.onServerError(
            Server(
                hostRules.second.cityId,
                hostRules.second.cityName,
                hostRules.second.nation,
                hostRules.second.abbreviation,
                hostRules.second.isPremium,
                hostRules.third.serverId,
                hostRules.third.config,
                hostRules.third.rating,
            ),
            hostRules.second.dropRate,
            hostRules.second.errorRate,
            hostRules.second.tcpFailRate,
        )
    }
}
