/*
 * Joins server rows into one newline-separated log block, formatting each row with ServerRowLine
 * and adding a trailing space.
 */
package vpn.sdk.connection.util

import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo

internal class ServerRowsJoin(
    private val rows: List<Triple<Proxy?, CityWithOneServerVo?, *>?>,
) : () -> String {
    override fun invoke(): String {
        return rows.joinToString("\n") { hostRules ->
            ServerRowLine(hostRules)
        } + " "
    }
}
