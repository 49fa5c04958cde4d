/*
 * Wraps an already fetched AllServers2 so run returns it unchanged.
 */
package vpn.sdk.connection.util

import com.miderex.sdk.connection.model.AllServers2

internal class AllServersResult(
    private val allServers: AllServers2,
) {

    fun run(): AllServers2 {
        return allServers
    }
}
