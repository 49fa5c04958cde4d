/*
 * Closes the service's TUN descriptor on the IO dispatcher, stops tun2socks and the libbcde.so
 * process, then waits for a newly established VPN descriptor and hands it to the caller through
 * result.
 */
package ikit.ikig.ikig

import android.os.ParcelFileDescriptor
import com.miderex.core.ApplyProxyAppsAction
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.changeVpnSettings(
    helper: ApplyProxyAppsAction,
    result: AtomicReference<ParcelFileDescriptor?>
) {
    // 1. 关闭当前 TUN 设备
    withContext(Dispatchers.IO) {
        helper.service.tunfd?.close()
        helper.service.tunfd = null
    }

    // 2. 停止 tun2socks 进程
    helper.service.tun2socksServer?.stop(this)
    helper.service.processPool?.stopProcess("libbcde.so")

    // 3. 重新配置 TUN 设备
    val tunfd = helper.service.establishVpn().await()

    // Only result receives the new descriptor; service.tunfd is left null here.
    result.set(tunfd)
}
