package client.vpn.sdk.exposed

import android.content.Context
import com.miderex.sdk.VpnRepository
import kotlinx.coroutines.launch
import com.example.sdk.analysis.BuryingPoint
import service.core.common.tracking.disconnectTrackCoroutine

internal suspend fun disconnectCoroutine(context: Context) {
    BuryingPoint.launch {
        disconnectTrackCoroutine()
    }
    if (VpnRepository.instance == null) {
        synchronized(VpnRepository::class.java) {
            if (VpnRepository.instance == null) {
                VpnRepository.instance = VpnRepository()
            }
        }
    }
    VpnRepository.instance!!.disconnect()
    if (VpnRepository.instance == null) {
        synchronized(VpnRepository::class.java) {
            if (VpnRepository.instance == null) {
                VpnRepository.instance = VpnRepository()
            }
        }
    }
    VpnRepository.instance!!.syncConnection(context)
}
