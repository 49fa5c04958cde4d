/*
 * Switches the VPN repository to another server, then reports the change to analytics along with a
 * strategy code derived from the config. The repository singleton is created on first use if it
 * does not exist yet.
 */
package client.vpn.sdk.exposed

import android.content.Context
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import kotlinx.coroutines.CoroutineScope
import com.example.sdk.analysis.BuryingPoint

class ChangeServerCoroutine(
    private val context: Context,
    private val config: ConnectionConfig
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (VpnRepository.instance == null) {
            synchronized(VpnRepository::class.java) {
                if (VpnRepository.instance == null) {
                    VpnRepository.instance = VpnRepository()
                }
            }
        }
        VpnRepository.instance!!.changeServer(context)
        BuryingPoint.INSTANCE.connectApi(1)
        // Map the configured strategy to its reported value
        val strategy = when (config.connectStrategy) {
            1 -> 0
            3 -> 2
            else -> 1
        }
        BuryingPoint.INSTANCE.connectStrategy(strategy)
    }
}
