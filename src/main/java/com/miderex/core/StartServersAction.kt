package com.miderex.core

import android.os.ParcelFileDescriptor
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import tunnel.core.lib.process.ProcessPool
import app.client.core.proxy.LocalDnsServer
import tunnel.core.lib.server.Tun2Socks
import vpn.service.callbacks.DnsErrorHandler
import vpn.service.callbacks.DnsLogger
import vpn.service.callbacks.DnsRequestHandler
import vpn.service.callbacks.StartServersExitHandler
import vpn.service.callbacks.StartServersTunnelTask
import vpn.service.callbacks.TunnelCallback

class StartServersAction(private val service: BaseVpnService) : () -> Unit {
    override fun invoke() {
        // Filled by the tunnel task with the established tun descriptor, if any
        val tunDescriptor = AtomicReference<ParcelFileDescriptor?>(null)
        runBlocking(service.bgDispatchers, StartServersTunnelTask(this, tunDescriptor))
        service.tun2socksServer = null
        service.dnsServer = null
        if (service.processPool == null) {
            service.processPool = ProcessPool(StartServersExitHandler(this))
        }

        val proxy = tunDescriptor.get()
        if (proxy == null) {
            service.stopVpn(31)
        } else {

            if (service.dnsServer == null) {
                if (service.currentProxy != null) {
                    val ip = service.currentProxy!!
                    val ipString = DnsRequestHandler(service)
                    val invoker = DnsLogger(service)
                    val logger = DnsErrorHandler(service)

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
                val pool = tunDescriptor.get()!!
                val ipString = TunnelCallback(this)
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
