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
        listener?.onServerError(
            server = Server(
                cityId = hostRules.second.cityId,
                cityName = hostRules.second.cityName,
                nation = hostRules.second.nation,
                abbreviation = hostRules.second.abbreviation,
                isPremium = hostRules.second.isPremium,
                serverId = hostRules.third.serverId,
                config = hostRules.third.config,
                rating = hostRules.third.rating,
            ),
            dropRate = hostRules.second.dropRate,
            errorRate = hostRules.second.errorRate,
            tcpFailRate = hostRules.second.tcpFailRate,
        )
    }
}
