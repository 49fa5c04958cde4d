package sdkcore.internal.repository

import client.sdk.connection.device.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import support.PackageInfoUtils

class DecodeCoroutine(val text:String) : suspend CoroutineScope.() -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        return PackageInfoUtils.getPackageInfoAsync(DeviceInfo.getInstance().context,text.trim(), null).await()
    }
}
