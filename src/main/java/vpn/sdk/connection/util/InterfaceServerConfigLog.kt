/*
 * Formats a log line with a server's city id and its config string.
 */
package vpn.sdk.connection.util

import com.miderex.sdk.connection.model.CityWithOneServerVo

internal class InterfaceServerConfigLog(
    private val vo: CityWithOneServerVo?,
    private val config: String?
) : () -> String {
    /**
     * A null vo prints "null" for the city id.
     */
    override fun invoke(): String = "get the interface server ${vo?.cityId} config= $config"
}
