/*
 * Tells each registered listener which city was selected, building one Server from the city's
 * fields and its first server entry.
 */
package com.miderex.sdk

import client.vpn.sdk.exposed.VpnEventListener
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.exposed.model.Server

private fun notifyServerSelected(statusListeners: MutableList<VpnEventListener>, cityWithOneServerVo: CityWithOneServerVo) {
    for (statusListener in statusListeners) {
        // A null or empty serversList gives null here, so the Server gets serverId -1 and null
        // config and rating.
        val server = cityWithOneServerVo.serversList?.firstOrNull()
        statusListener.onServerSelected(
            Server(
                cityWithOneServerVo.cityId,
                cityWithOneServerVo.cityName,
                cityWithOneServerVo.nation,
                cityWithOneServerVo.abbreviation,
                cityWithOneServerVo.isPremium,
                server?.serverId ?: -1,
                server?.config,
                server?.rating,
            )
        )
    }
}
