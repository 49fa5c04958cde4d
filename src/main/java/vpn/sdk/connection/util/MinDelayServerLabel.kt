/*
 * Turns a city/proxy pair into a label of the form cityName_host:port_pingms. For example, a city
 * with a 85 ms ping gives "cityName_host:port_85ms". A null pair or field prints "null" in its
 * place.
 */
package vpn.sdk.connection.util

import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo

internal val MinDelayServerLabel: (Pair<CityWithOneServerVo?, Proxy?>?) -> String = {
    val vo = it?.first
    val proxy = it?.second
    "${vo?.cityName}_${proxy?.host}:${proxy?.port}_${vo?.testPing}ms"
}
