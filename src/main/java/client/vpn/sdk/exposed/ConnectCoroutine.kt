/*
 * Starts a VPN connection once VpnManager confirms readiness, then reports the connect call and
 * its strategy code to analytics.
 */
package client.vpn.sdk.exposed

import android.content.Context
import com.miderex.sdk.VpnRepository
import vpn.sdk.exposed.api.VpnManager
import com.miderex.sdk.connection.ConnectionConfig
import com.example.sdk.analysis.BuryingPoint

internal suspend fun connectCoroutine(context: Context, config: ConnectionConfig) {
    VpnManager.checkReadyForConnect()
    // While a connect or disconnect is already running, it returns without syncing or reporting
    // anything.
    if (VpnRepository.Companion.getInstance().isConnecting.get() || VpnRepository.Companion.getInstance().isDisconnecting.get()) return
    VpnRepository.Companion.getInstance().syncConnection(context)
    BuryingPoint.INSTANCE.connectApi(0)
    // Map the configured strategy to its reported value
    val strategy = when (config.connectStrategy) {
        1 -> 0
        3 -> 2
        else -> 1
    }
    BuryingPoint.INSTANCE.connectStrategy(strategy)
}
