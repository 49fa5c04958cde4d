/*
 * Formats a log line showing the interface server's proxy, or "null".
 */
package vpn.sdk.connection.util

import com.miderex.core.model.Proxy

internal class InterfaceServerProxyLog(private val proxy: Proxy?) : () -> String {
    override fun invoke(): String = "get the interface server $proxy"
}
