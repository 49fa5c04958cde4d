/*
 * Builds the same pipe-delimited server row as ServerRowLine by appending each field to a
 * StringBuilder. The proxy supplies the host and port, and the city supplies every other field.
 */
package vpn.sdk.connection.util

import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo

internal class ServerRowText(
    private val hostRules: Triple<Proxy?, CityWithOneServerVo?, *>?,
) : () -> String {

    override fun invoke(): String {
        val builder = StringBuilder()
        // A missing triple, proxy or city does not throw. StringBuilder appends a null value as
        // the text null, so only the affected cells show null.
        builder.append("|")
        builder.append(hostRules?.second?.isPremium)
        builder.append("|")
        builder.append(hostRules?.first?.host)
        builder.append(":")
        builder.append(hostRules?.first?.port)
        builder.append(" (")
        builder.append(hostRules?.second?.abbreviation)
        builder.append(":")
        builder.append(hostRules?.second?.cityId)
        builder.append(":")
        builder.append(hostRules?.second?.cityName)
        builder.append(")")
        // After the host cell the columns run drop rate, TCP fail rate, error rate, ping, status,
        // rating.
        builder.append("|")
        builder.append(hostRules?.second?.dropRate)
        builder.append("|")
        builder.append(hostRules?.second?.tcpFailRate)
        builder.append("|")
        builder.append(hostRules?.second?.errorRate)
        builder.append("|")
        builder.append(hostRules?.second?.testPing)
        builder.append("|")
        builder.append(hostRules?.second?.status)
        builder.append("|")
        builder.append(hostRules?.second?.tempRating)
        builder.append("|")

        return builder.toString()
    }
}
