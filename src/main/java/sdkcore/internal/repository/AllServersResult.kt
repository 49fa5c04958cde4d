/*
 * Suspending step that returns the given server list unchanged.
 */
package sdkcore.internal.repository

import com.miderex.sdk.connection.model.AllServers2

private suspend fun allServersResult(servers: AllServers2): AllServers2 {
    return servers
}
