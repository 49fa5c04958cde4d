/*
 * Returns the shared VpnRepository, creating it on first use after checking, then rechecking under
 * a lock on the VpnRepository class.
 */
package sdkcore.internal.repository

import com.miderex.sdk.VpnRepository

object VpnRepositoryProvider : () -> VpnRepository {
    override fun invoke(): VpnRepository {
        if (VpnRepository.instance == null) {
            synchronized(VpnRepository::class.java, {
                if (VpnRepository.instance == null) {
                    VpnRepository.instance = VpnRepository()
                }
            })
        }
        return VpnRepository.instance!!
    }
}
