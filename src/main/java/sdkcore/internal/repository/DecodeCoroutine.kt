/*
 * Decrypts the trimmed text by awaiting AppContext.SyncAESEncrypt.decodeAsync with the device
 * context; ConnectionRepository runs it on Dispatchers.IO.
 */
package sdkcore.internal.repository

import sdkcore.internal.repository.datasource.DeviceInfo
import kotlinx.coroutines.CoroutineScope

class DecodeCoroutine(val text:String) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        return AppContext.SyncAESEncrypt.decodeAsync(DeviceInfo.getInstance().context,text.trim(), null).await()
    }
}
