/*
 * Decodes the given text through the AES helper on AppContext, using the context held by the
 * DeviceInfo singleton, and suspends until the asynchronous decode completes.
 */
package client.vpn.sdk.exposed

import kotlinx.coroutines.CoroutineScope
import sdkcore.internal.repository.AppContext
import sdkcore.internal.repository.datasource.DeviceInfo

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
        // Whitespace is trimmed first, and a null input is passed on as null.
        return AppContext.SyncAESEncrypt.decodeAsync(DeviceInfo.instance!!.context, base64?.trim(), null).await()
    }
}
