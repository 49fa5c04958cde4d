package client.vpn.sdk.exposed

import kotlinx.coroutines.CoroutineScope
import sdkcore.internal.repository.AppContext
import service.core.common.device.DeviceInfo

class CheckConnectionDecodeCoroutine(
    private val base64: String?
) : suspend (CoroutineScope) -> String {

    override suspend fun invoke(scope: CoroutineScope): String {
        if (DeviceInfo.instance == null) {
            synchronized(DeviceInfo::class.java) {
                if (DeviceInfo.instance == null) {
                    DeviceInfo.instance = DeviceInfo()
                }
            }
        }
        return AppContext.Decoder.decodeAsync(DeviceInfo.instance!!.getContext(), base64?.trim(), null).await()
    }
}
