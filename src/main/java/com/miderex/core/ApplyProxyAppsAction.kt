package com.miderex.core

import android.os.ParcelFileDescriptor
import ikiq.ikih.ikeh
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import tunnel.core.lib.process.ProcessPool
import tunnel.core.lib.server.Tun2Socks
import vpn.service.callbacks.ApplyProxyAppsExitHandler
import vpn.service.callbacks.ApplyProxyAppsTunnelCallback
import vpn.service.callbacks.ApplyProxyAppsTunnelTask
import java.util.ArrayList

class ApplyProxyAppsAction(private val service: BaseVpnService, private val useProxy: Boolean, private val apps: ArrayList<String>?) : () -> Unit {
    override fun invoke() {
        service.notProxyAppsList.clear()
        service.proxyAppsList.clear()
        if (useProxy && apps != null) {
            service.proxyAppsList.addAll(apps)
        } else if (!useProxy && apps != null) {
            service.notProxyAppsList.addAll(apps)
        }

        // Rebuild the tunnel only while the vpn is in state 2
        if (service.getState() == 2) {
            val tunDescriptor = AtomicReference<ParcelFileDescriptor?>(null)
            runBlocking(service.bgDispatchers + ikeh.ikik, ApplyProxyAppsTunnelTask(this, tunDescriptor))
            service.tun2socksServer = null
            service.setNeedUpdateNotification(true)

            if (tunDescriptor.get() == null)
                service.stopVpn(31)
            else {
                if (service.processPool == null)
                    service.processPool = ProcessPool(ApplyProxyAppsExitHandler(this))

                if (service.tun2socksServer == null) {
                    service.tun2socksServer = Tun2Socks(service, service.processPool!!, tunDescriptor.get()!!, ApplyProxyAppsTunnelCallback(this)).apply {
                        start()
                    }
                }
            }
        }
    }
}
