package sdkcore.internal.repository

import app.client.sdk.device.DeviceInfo
import kotlinx.coroutines.CoroutineScope

class LocalAllServersDecode(private val decodeAssets: String) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        return AppContext.decodeAsync(
            DeviceInfo.instance.context,
            decodeAssets.trim(),
            null
        ).await()
    }
}
