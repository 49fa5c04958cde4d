/*
 * Replaces the service's proxied or excluded app list and, while the service state is 2, rebuilds
 * the tunnel with the new settings. changeVpnSettings fills a shared AtomicReference with the new
 * tun descriptor. If that stays null the VPN is stopped. Otherwise a Tun2Socks server is started
 * on the descriptor, using the service's process pool, which is created the first time it is
 * needed.
 */
package com.miderex.core

import android.os.ParcelFileDescriptor
import app.client.core.proxy.Tun2SocksServer as Tun2Socks
import ikit.ikig.ikig.ChangeVpnSettingsJob
import ikit.ikig.ikig.ChangeVpnSettingsStopAction
import ikit.ikig.ikig.changeVpnSettings
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.runBlocking
import proxy.core.runtime.process.ProcessPool
import java.util.ArrayList

class ApplyProxyAppsAction(val service: BaseVpnService, private val useProxy: Boolean, private val apps: ArrayList<String>?) : () -> Unit {
    override fun invoke() {
        // Both lists are cleared first, so at most one list ends up filled, and a null apps list
        // leaves both empty.
        service.notProxyAppsList.clear()
        service.proxyAppsList.clear()
        if (useProxy && apps != null) {
            service.proxyAppsList.addAll(apps)
        } else if (!useProxy && apps != null) {
            service.notProxyAppsList.addAll(apps)
        }

        // Rebuild the tunnel only while the vpn is in state 2
        if (service.state == 2) {
            val tunDescriptor = AtomicReference<ParcelFileDescriptor?>(null)
            // This blocks the calling thread until the settings change finishes and sets
            // tunDescriptor; NonCancellable keeps the change from being cancelled midway.
            runBlocking(service.bgDispatchers + NonCancellable) { changeVpnSettings(this@ApplyProxyAppsAction, tunDescriptor) }
            // Clearing the reference here makes the null check below start a fresh server for the
            // new descriptor.
            service.tun2socksServer = null
            service.needUpdateNotification = true

            if (tunDescriptor.get() == null)
                service.stopVpn(31)
            else {
                if (service.processPool == null)
                    // The pool is kept across rebuilds; only the first rebuild creates it, with a
                    // job that takes an IOException.
                    service.processPool = ProcessPool(ChangeVpnSettingsJob(this, null) as suspend (IOException) -> Unit)

                if (service.tun2socksServer == null) {
                    service.tun2socksServer = Tun2Socks(service, service.processPool!!, tunDescriptor.get()!!, ChangeVpnSettingsStopAction(this)).apply {
                        start()
                    }
                }
            }
        }
    }
}
