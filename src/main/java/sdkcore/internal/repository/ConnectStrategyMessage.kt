/*
 * Formats, on demand, a three-line message: the connect strategy, the matched city list, and the
 * last config's city id, nation code and premium flag.
 */
package sdkcore.internal.repository

import com.miderex.sdk.connection.ConnectionConfig

class ConnectStrategyMessage(
    private val strategy: Int,

    private val matchList: List<*>,
    private val lastConfig: ConnectionConfig
) : () -> String{
    override fun invoke(): String {
        return "connect strategy =$strategy \nmatch list is=$matchList \nlast select city=${lastConfig.cityId}-${lastConfig.nationCode}-${lastConfig.isPremium}"
    }
}
