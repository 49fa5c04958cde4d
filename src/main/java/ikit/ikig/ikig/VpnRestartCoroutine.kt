package ikit.ikig.ikig

import android.os.ParcelFileDescriptor
import com.miderex.core.BaseVpnService.StartServersAction
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.restartVpn(
    helper: StartServersAction,
    result: Ref.ObjectRef<ParcelFileDescriptor?>
) {
    // 1. 关闭当前 TUN 设备
    withContext(Dispatchers.IO) {
        helper.vpnService.tunfd?.close()
        helper.vpnService.tunfd = null
    }

    // 2. 停止所有服务
    helper.vpnService.tun2socksServer?.stop(this)
    helper.vpnService.dnsServer?.stop(this)
    helper.vpnService.processPool?.stopProcess("libbcde.so")

    // 3. 重新配置 TUN 设备
    val tunfd = helper.vpnService.establishVpn().await()

    result.element = tunfd
}
