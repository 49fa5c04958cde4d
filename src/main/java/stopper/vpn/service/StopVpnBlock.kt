package stopper.vpn.service

import android.app.NotificationManager
import android.content.Context
import android.net.LocalSocket
import android.net.LocalSocketAddress
import com.miderex.core.BaseVpnService
import proxy.core.dns.client.DomainManager
import app.client.core.proxy.PacketDispatcher as AclDispatcher
import app.client.core.proxy.ProtectWorkerCloseJob
import app.client.core.proxy.QosGuardCloseJob
import kotlinx.coroutines.cancelAndJoin
import proxy.core.dns.config.AppPaths
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stops each optional component of the service when it is present, releases the tun descriptor,
 * stops the service and then either removes or reposts its notification. Most close jobs are
 * launched in the receiver scope, so this function can return before they finish.
 */
suspend fun CoroutineScope.stopVpnBlock(service: BaseVpnService) {

    // Keeps the caller's scope, because inside withContext blocks `this` is a different scope.
    val coroutineScope = this
    //DNS guard stop
    withContext(Dispatchers.IO) {
        service.dnsGuard?.let { guard ->
            guard.running.getAndSet(false)
            // withContext waits for this child launch, so the guard's close job finishes before
            // tun2socks is stopped.
            launch {
                QosGuardCloseJob(guard).invoke(this)
            }
        }
    }

    //tun2socks stop
    service.tun2socksServer?.let { server ->
        server.stop(coroutineScope)
    }
    //dns server stop
    service.dnsServer?.also { dns ->
        dns.close(coroutineScope)
    }

    // The pool is closed in a new scope on bgDispatchers that is not tied to the caller, so
    // cancelling the caller does not cancel it and nothing waits for it.
    service.processPool?.let { pool ->

        val scope = CoroutineScope(service.bgDispatchers)

        scope.launch {
            pool.close()
        }
    }

    //protect worker stop
    service.protectWorker?.also { worker ->
        worker.running.getAndSet(false)
        // Wake the worker's blocking socket so it notices it has to stop
        try {
            // Connects to the worker's filesystem socket and writes one byte. Any exception is
            // ignored, for example when nothing is listening, so the shutdown still continues.
            val stopSocket = LocalSocket(LocalSocket.SOCKET_STREAM)
            stopSocket.connect(
                LocalSocketAddress(
                    AppPaths.INSTANCE.getProtectFile(service).absolutePath,
                    LocalSocketAddress.Namespace.FILESYSTEM
                )
            )
            stopSocket.outputStream.write(0)
            stopSocket.close()
        } catch (_: Exception) {
        }

        DomainManager.running.getAndSet(false)
        // Cancels the previous pending job before replacing it, so at most one job stored in this
        // field runs at a time.
        DomainManager.pendingJob?.cancel()
        // Runs in DomainManager.scope's context under GlobalScope, outside the caller's scope.
        DomainManager.pendingJob = GlobalScope.launch(DomainManager.scope) {
            DomainManager.cancelSendIfFewDomains()
        }

        coroutineScope.launch {
            ProtectWorkerCloseJob(this, worker).run()
        }
    }

    service.trafficMonitor?.also { monitor ->
        monitor.running.set(false)
        // Wake the monitor's blocking socket so it notices it has to stop
        try {
            // Uses the same wake-up handshake as the protect worker, but on the analyse socket
            // path.
            val stopSocket = LocalSocket(LocalSocket.SOCKET_STREAM)
            stopSocket.connect(
                LocalSocketAddress(
                    AppPaths.INSTANCE.getAnalyseFile(service).absolutePath,
                    LocalSocketAddress.Namespace.FILESYSTEM
                )
            )
            stopSocket.outputStream.write(0)
            stopSocket.close()
        } catch (_: Exception) {
        }

        coroutineScope.launch {
            // A null job skips the cancel, so the launched coroutine just ends.
            monitor.job?.cancelAndJoin()
        }
    }

    service.aclDispatcher?.also { dispatcher ->
        dispatcher.controlRunning.set(false)
        dispatcher.probeProxy()
        // The four allow and deny sets live on the dispatcher class itself, so they are cleared
        // here to keep entries from outliving this session.
        AclDispatcher.tcpAllowed.clear()
        AclDispatcher.tcpDenied.clear()
        AclDispatcher.udpAllowed.clear()
        AclDispatcher.udpDenied.clear()
        coroutineScope.launch {
            dispatcher.close()
        }
    }

    withContext(Dispatchers.IO) {
        // Sets the field to null after closing, so a second stop call skips the close.
        service.tunfd?.close()
        service.tunfd = null
    }

    service.stopSelf()

    service.closeResource()

    // If the always-on notification was never shown, the service leaves the foreground and the
    // ongoing notification is cancelled. Otherwise it is shown again on the main thread.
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
