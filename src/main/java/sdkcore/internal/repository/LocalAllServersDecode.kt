/*
 * Suspending body that decrypts the trimmed input through SyncAESEncrypt.decodeAsync and returns
 * the awaited result, which may be null.
 */
package sdkcore.internal.repository

import sdkcore.internal.repository.datasource.DeviceInfo
import kotlinx.coroutines.CoroutineScope

class LocalAllServersDecode(private val decodeAssets: String) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        return AppContext.SyncAESEncrypt.decodeAsync(
            DeviceInfo.instance.context,
            decodeAssets.trim(),
            null
        ).await()
    }
}
