package stopper.vpn.service

import android.app.NotificationManager
import android.content.Context
import android.net.LocalSocket
import android.net.LocalSocketAddress
import com.miderex.core.BaseVpnService
import proxy.core.dns.client.DomainManager
import engine.vpn.process.stopProcessPool
import engine.vpn.server.AclDispatcher
import engine.vpn.server.resetDnsGuard
import engine.vpn.server.stopAclDispatcher
import engine.vpn.server.stopProtectWorker
import engine.vpn.server.stopTrafficMonitor
import engine.vpn.util.socket.protectSocketPath
import engine.vpn.util.socket.trafficSocketPath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.stopVpnBlock(service: BaseVpnService) {

    val coroutineScope = this
    //DNS guard stop
    withContext(Dispatchers.IO) {
        service.dnsGuard?.let { guard ->
            guard.running.getAndSet(false)
            launch {
                resetDnsGuard(guard)
            }
        }
    }

    //tun2socks stop
    service.tun2socksServer?.let { server ->
        server.stop(coroutineScope)
    }
    //dns server stop
    service.dnsServer?.also { dns ->
        dns.stop(coroutineScope)
    }

    service.processPool?.let { pool ->

        val scope = CoroutineScope(service.bgDispatchers)

        scope.launch {
            stopProcessPool(pool)
        }
    }

    //protect worker stop
    service.protectWorker?.also { worker ->
        worker.running.getAndSet(false)
        // Wake the worker's blocking socket so it notices it has to stop
        try {
            val stopSocket = LocalSocket(LocalSocket.SOCKET_STREAM)
            stopSocket.connect(
                LocalSocketAddress(
                    worker.socketFile.protectSocketPath().absolutePath,
                    LocalSocketAddress.Namespace.FILESYSTEM
                )
            )
            stopSocket.outputStream.write(0)
            stopSocket.close()
        } catch (_: Exception) {
        }

        DomainManager.running.getAndSet(false)
        DomainManager.pendingJob?.cancel()
        DomainManager.pendingJob = GlobalScope.launch(DomainManager.scope) {
            DomainManager.checkSendJob()
        }

        coroutineScope.launch {
            stopProtectWorker(worker)
        }
    }

    service.trafficMonitor?.also { monitor ->
        monitor.running.set(false)
        // Wake the monitor's blocking socket so it notices it has to stop
        try {
            val stopSocket = LocalSocket(LocalSocket.SOCKET_STREAM)
            stopSocket.connect(
                LocalSocketAddress(
                    monitor.socketFile.trafficSocketPath().absolutePath,
                    LocalSocketAddress.Namespace.FILESYSTEM
                )
            )
            stopSocket.outputStream.write(0)
            stopSocket.close()
        } catch (_: Exception) {
        }

        coroutineScope.launch {
            stopTrafficMonitor(monitor)
        }
    }

    service.aclDispatcher?.also { dispatcher ->
        dispatcher.stopping.set(true)
        dispatcher.drain()
        AclDispatcher.queueA.clear()
        AclDispatcher.queueB.clear()
        AclDispatcher.queueC.clear()
        AclDispatcher.queueD.clear()
        coroutineScope.launch {
            stopAclDispatcher(dispatcher)
        }
    }

    withContext(Dispatchers.IO) {
        service.tunfd?.close()
        service.tunfd = null
    }

    service.stopSelf()

    service.closeResource()

    if (service.hasShownAllTimeNotification.not()) {
        service.stopForeground(true)
        val notificationManager: NotificationManager =
            service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(BaseVpnService.ONGOING_NOTIFICATION_ID)
    } else {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            service.showAllTimeNotification(service.mConfigureIntent)
        }
    }

    service.onShot = false
}
