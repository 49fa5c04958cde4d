/*
 * Builds an error log line naming the JSON address that failed. The address is formed from the
 * proxy host in the shared ref and the package name encoded by KeyCodec.encode.
 */
package vpn.sdk.connection.util

import com.miderex.core.model.Proxy
import kotlin.jvm.internal.Ref
import sdkcore.internal.repository.datasource.DeviceInfo
import proxy.core.runtime.util.KeyCodec

internal class ProxyUrlLog(
    private val ref: Ref.ObjectRef<Proxy?>
) : () -> String {
    /**
     * The host is read when the message is built, so a null proxy gives "null" as the host.
     */
    override fun invoke(): String = "http://${ref.element?.host}/${KeyCodec.encode(DeviceInfo.getInstance().context().packageName)}.json error"
}
