package client.vpn.sdk.exposed

import android.content.Context
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import kotlinx.coroutines.launch
import com.example.sdk.analysis.BuryingPoint
import service.core.common.tracking.connectApiCoroutine
import service.core.common.tracking.connectStrategyCoroutine

internal suspend fun connectCoroutine(context: Context, config: ConnectionConfig) {
    VpnManager.ensureReady()
    if (VpnRepository.Companion.getInstance().isConnecting.get() || VpnRepository.Companion.getInstance().isDisconnecting.get()) return
    VpnRepository.Companion.getInstance().syncConnection(context)
    BuryingPoint.launch {
        connectApiCoroutine(0)
    }
    // Map the configured strategy to its reported value
    val strategy = when (config.connectStrategy) {
        1 -> 0
        3 -> 2
        else -> 1
    }
    BuryingPoint.launch {
        connectStrategyCoroutine(strategy)
    }
}
