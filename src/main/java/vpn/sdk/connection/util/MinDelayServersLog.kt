/*
 * Lists the lowest-delay servers in a log line, with each pair formatted by MinDelayServerLabel
 * and separated by spaces.
 */
package vpn.sdk.connection.util

import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo

internal class MinDelayServersLog(
    private val list: ArrayList<Pair<CityWithOneServerVo, Proxy?>>
) : () -> String {
    override fun invoke(): String = "the minimum delay servers is ${list.joinToString(" ", transform = MinDelayServerLabel)}"
}
