/*
 * Restarts the VPN and then brings up its local servers in a fixed order. restartVpn runs blocking
 * on the background dispatchers and stores the tun descriptor in a shared AtomicReference, after
 * which both server references are cleared. With no descriptor the VPN is stopped. Otherwise a
 * LocalDnsServer is started for the current proxy when one is set, and then a Tun2Socks server is
 * started on the descriptor with the shared process pool.
 */
package com.miderex.core

import android.os.ParcelFileDescriptor
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import proxy.core.runtime.process.ProcessPool
import app.client.core.proxy.LocalDnsServer
import app.client.core.proxy.Tun2SocksServer as Tun2Socks
import ikit.ikig.ikig.GetHostReference
import ikit.ikig.ikig.InsertHostReference
import ikit.ikig.ikig.LogHostReference
import ikit.ikig.ikig.RestartVpnJob
import ikit.ikig.ikig.RestartVpnStopAction
import ikit.ikig.ikig.restartVpn
import java.io.IOException

class StartServersAction(val service: BaseVpnService) : () -> Unit {
    override fun invoke() {
        // Filled by the tunnel task with the established tun descriptor, if any
        val tunDescriptor = AtomicReference<ParcelFileDescriptor?>(null)
        // This blocks the calling thread until the restart finishes; unlike the settings change,
        // it is not wrapped in NonCancellable.
        runBlocking(service.bgDispatchers) { restartVpn(this@StartServersAction, tunDescriptor) }
        // Both references are reset so the null checks below create new servers bound to the new
        // descriptor.
        service.tun2socksServer = null
        service.dnsServer = null
        // The pool is created before the descriptor check, so it exists even when the VPN is
        // stopped below.
        if (service.processPool == null) {
            service.processPool = ProcessPool(RestartVpnJob(this, null) as suspend (IOException) -> Unit)
        }

        val proxy = tunDescriptor.get()
        if (proxy == null) {
            service.stopVpn(31)
        } else {

            if (service.dnsServer == null) {
                // With no current proxy, no DNS server is started, but the Tun2Socks server below
                // still is.
                if (service.currentProxy != null) {
                    val ip = service.currentProxy!!
                    // The three host callbacks are references into the service, cast to the
                    // function types LocalDnsServer takes, and the service serves as both of its
                    // scopes.
                    val ipString = GetHostReference(service) as (String, String) -> List<String>
                    val invoker = InsertHostReference(service) as (String, String, List<String>) -> Unit
                    val logger = LogHostReference(service) as (String) -> Unit

                    val scope = service
                    val coroutineScope = service
                    val server =
                        LocalDnsServer(scope, coroutineScope, ip, ipString, invoker, logger)
                    server.start()
                    service.dnsServer = server
                }
            }
            if (service.tun2socksServer == null) {
                val processPool = service.processPool!!
                // The descriptor was seen to be non-null above, so this assertion holds unless
                // another thread clears the reference.
                val pool = tunDescriptor.get()!!
                val ipString = RestartVpnStopAction(this)
                val processPool2 = service
                val handler = Tun2Socks(
                    processPool2,
                    processPool,
                    pool,
                    ipString
                )
                handler.start()
                service.tun2socksServer = handler
            }
        }
    }
}
