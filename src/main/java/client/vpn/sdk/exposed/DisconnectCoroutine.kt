/*
 * Records a user-initiated stop, asks the repository to disconnect, then calls syncConnection with
 * the given context.
 */
package client.vpn.sdk.exposed

import android.content.Context
import com.miderex.sdk.VpnRepository
import com.example.sdk.analysis.BuryingPoint

internal suspend fun disconnectCoroutine(context: Context) {
    BuryingPoint.INSTANCE.userStop()
    if (VpnRepository.instance == null) {
        synchronized(VpnRepository::class.java) {
            if (VpnRepository.instance == null) {
                VpnRepository.instance = VpnRepository()
            }
        }
    }
    VpnRepository.instance!!.disconnect()
    // The singleton is checked again before the sync. If it is null at this point, a new
    // repository is created rather than dereferencing null.
    if (VpnRepository.instance == null) {
        synchronized(VpnRepository::class.java) {
            if (VpnRepository.instance == null) {
                VpnRepository.instance = VpnRepository()
            }
        }
    }
    VpnRepository.instance!!.syncConnection(context)
}
