/*
 * Formats one server as a pipe-delimited log row: premium flag, host:port with city details, then
 * drop, TCP-fail and error rates, ping, status and rating.
 */
package vpn.sdk.connection.util

import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo

internal val  ServerRowLine: (Triple<Proxy?, CityWithOneServerVo?, *>?) -> String = {
    "|${it?.second?.isPremium}|${it?.first?.host}:${it?.first?.port} (${it?.second?.abbreviation}:${it?.second?.cityId}:${it?.second?.cityName})|${it?.second?.dropRate}|${it?.second?.tcpFailRate}|${it?.second?.errorRate}|${it?.second?.testPing}|${it?.second?.status}|${it?.second?.tempRating}|"
}
