/*
 * Formats, on demand, the user's current connection config into a message string via its string
 * form.
 */
package sdkcore.internal.repository

import com.miderex.sdk.connection.ConnectionConfig

class ConnectConfigMessage(private val config: ConnectionConfig) : () -> String{
    override fun invoke(): String {
        return "current connect config of user is=$config"
    }

}
