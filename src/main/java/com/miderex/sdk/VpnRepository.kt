package com.miderex.sdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.IBinder
import client.vpn.sdk.exposed.ConnectionListener
import client.vpn.sdk.exposed.VpnEventListener
import client.vpn.sdk.exposed.VpnLogger
import com.miderex.core.IVpnServiceInterface
import com.miderex.core.IVpnServiceInterfaceCallback
import com.miderex.core.analyse.Traffic
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import com.miderex.core.model.RealTimeTrafficLog
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.example.sdk.analysis.BuryingPoint
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sdkcore.internal.repository.AppContext
import sdkcore.internal.repository.BroadcastActionLog
import sdkcore.internal.repository.ConnectionRepository
import sdkcore.internal.repository.NotifyActionChanged
import sdkcore.internal.repository.bindVpnServiceCoroutine
import sdkcore.internal.repository.datasource.DeviceInfo
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The SDK's connection state machine: binds the VpnService process (AIDL), sends it the
 * `com.miderex.core.VPN_SERVICE_ACTION_*` intents and relays its state as `com.miderex.vpnsdk.ACTION_*` events.
 */
class VpnRepository {
    val isConnecting = AtomicBoolean(false)
    val isDisconnecting = AtomicBoolean(false)
    val isConnected = AtomicBoolean(false)
    val isBusy = AtomicBoolean(false)
    val bindingInProgress = AtomicBoolean(false)
    val connectionState = AtomicInteger(0)
    // calls of the dist api
    val allServerCall4 = AtomicInteger(0)
    var connection: Job? = null
    var vpnServiceClazz: Class<out android.app.Service>? = null
    @JvmField
    val broadcastListeners: MutableList<VpnEventListener> = CopyOnWriteArrayList()
    val boundServices: MutableMap<Context, Pair<IVpnServiceInterface?, ServiceConnection>> = ConcurrentHashMap()
    private val qosResults = ConcurrentHashMap<String, CompletableDeferred<List<ProxyQos>>>()

    val connectionListener: ConnectionListener?
        get() = ConnectionRepository.getInstance().connectionListener

    val callback = object : IVpnServiceInterfaceCallback.Stub() {
        override fun onRunningStateChange(state: Int) {
            connectionState.set(state)
            if (state == 1) BuryingPoint.INSTANCE.tries() // one try of the service
            when (state) {
                1 -> sendAction("com.miderex.vpnsdk.ACTION_VPN_CONNECTING")
                2 -> {
                    isConnected.set(true)
                    isConnecting.set(false)
                    sendAction("com.miderex.vpnsdk.ACTION_VPN_SUCCESS")
                    BuryingPoint.INSTANCE.success()
                }
                0 -> {
                    isConnected.set(false)
                    isConnecting.set(false)
                    isDisconnecting.set(false)
                    sendAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
                }
                4 -> {
                    isConnected.set(false)
                    isConnecting.set(false)
                    sendAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
                    BuryingPoint.INSTANCE.establishServiceFail()
                }
            }
        }

        override fun onTrafficUpdate(traffic: Traffic?, proxy: Proxy?, time: Long) {
            broadcastListeners.forEach {
                it.onVpnStatusUpdate(traffic?.txTotal, traffic?.rxTotal, proxy?.host, proxy?.port, proxy?.method, 0, isConnected.get(), time)
            }
        }

        override fun onRealtimeTrafficUpdate(traffic: Traffic?, log: RealTimeTrafficLog?, frameTime: Long, keepTime: Int) {}

        override fun onQosResult(key: String?, qos: List<ProxyQos>?) {
            qosResults.remove(key)?.complete(qos ?: emptyList())
        }

        override fun host(host: String?) {}

        override fun logCount(source: String?) {}

        override fun onConnectionClosed(traffic: Traffic?, proxy: Proxy?, status: Int, consumedTime: Long) {
            BuryingPoint.INSTANCE.disconnectEnd(traffic, status) // the stop reason: 4 (revoked) is the overview's "s"
            broadcastListeners.forEach {
                // the app reads (startTime, endTime, rxBytes, txBytes, ...) here (ConnectModel.onConnectionClosed -> ConnectResult)
                it.onConnectionClosed(System.currentTimeMillis() - consumedTime, System.currentTimeMillis(),
                    traffic?.txTotal, traffic?.rxTotal, proxy?.host, proxy?.port, proxy?.method, status, true, status, 0L)
            }
        }
    }

    fun bind(
        context: Context,
        onServiceConnected: (IVpnServiceInterface) -> Unit,
        onServiceDisconnected: () -> Unit,
        onBindingDied: () -> Unit
    ) {
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                val service = IVpnServiceInterface.Stub.asInterface(binder)
                boundServices[context] = Pair(service, this)
                onServiceConnected(service)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                boundServices.remove(context)
                onServiceDisconnected()
            }

            override fun onBindingDied(name: ComponentName?) {
                boundServices.remove(context)
                onBindingDied()
            }
        }
        val intent = serviceIntent(context, "com.miderex.core.VPN_SERVICE_ACTION_BIND")
            .putExtra("com.miderex.core.KEY_DAEMON_NOTIFICATION", DeviceInfo.instance.preferences.getBoolean("daemonNotification", true))
            .putExtra("com.miderex.core.KEY_USING_BYPASS", AppContext.useBypassHost)
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) onBindingDied()
    }

    fun currentState(): Int? = try {
        boundServices[DeviceInfo.instance.context]?.first?.runningState
    } catch (e: Exception) {
        null
    }

    fun sendAction(action: String) = broadcastAction(action).also { isBusy.set(action.endsWith("CONNECTING")) } // (dis)connecting

    fun broadcastAction(action: String) {
        VpnLogger.INSTANCE.log(BroadcastActionLog(this, action).invoke())
        @Suppress("UNCHECKED_CAST")
        GlobalScope.launch(Dispatchers.Main, block = NotifyActionChanged(this, action, null) as suspend CoroutineScope.() -> Unit)
    }

    /** Connects unless a connection is running or being made; ends a pending disconnect. */
    fun syncConnection(context: Context) {
        if (!isConnecting.compareAndSet(false, true)) return
        connection = GlobalScope.launch(Dispatchers.IO) {
            if (isDisconnecting.get()) {
                isConnecting.set(false)
                if (currentState() !in 1..3) {
                    isDisconnecting.set(false)
                    sendAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
                }
                return@launch
            }
            if (currentState() == 2) {
                isConnected.set(true)
                isConnecting.set(false)
                sendAction("com.miderex.vpnsdk.ACTION_VPN_SUCCESS")
                return@launch
            }
            isConnecting.set(true)
            BuryingPoint.INSTANCE.start() // a new analytics session: overview, disconnect and connect-start records
            BuryingPoint.INSTANCE.connectCount(AppContext.connectCount)
            if (VpnService.prepare(context) != null) {
                val granted = CompletableDeferred<Boolean>()
                connectionListener?.onFetchPermission(granted) ?: granted.complete(false)
                if (!granted.await()) return@launch fail()
            }
            // the first bind syncs the app with the service's state (bindVpnServiceCoroutine: a stopped service is reported
            // as ACTION_VPN_STOP and isConnecting cleared), so it comes before this connect is announced
            if (!bindVpnServiceCoroutine(this@VpnRepository)) {
                BindServiceErrorLog()
                return@launch fail()
            }
            isConnecting.set(true)
            sendAction("com.miderex.vpnsdk.ACTION_VPN_CONNECTING")
            val selected = try {
                ConnectionRepository.getInstance().connectingAsync2(Dispatchers.IO).await()
            } catch (e: Exception) {
                null
            }
            BuryingPoint.INSTANCE.onConnectStartEnd() // the server list time (ts) is known now
            if (selected?.first == null) BuryingPoint.INSTANCE.fetchServersFail()
            val proxy = selected?.first ?: return@launch fail()
            selected.second?.let { notifyServerSelected(it, selected.third); saveSelection(proxy to it) }
            context.startService(
                serviceIntent(context, "com.miderex.core.VPN_SERVICE_ACTION_CONNECT")
                    .putParcelableArrayListExtra("com.miderex.core.KEY_BUNDLE_VPN_PROXY_LIST", arrayListOf(proxy))
                    .putStringArrayListExtra("com.miderex.core.KEY_NOT_PROXY_APPS", DeviceInfo.instance.notUsingProxyApps?.let { ArrayList(it) })
                    .putStringArrayListExtra("com.miderex.core.KEY_PROXY_APPS", DeviceInfo.instance.packageNames?.let { ArrayList(it) })
            )
        }
    }

    private fun fail() {
        isConnecting.set(false)
        sendAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
    }

    private fun notifyServerSelected(vo: CityWithOneServerVo, server: ServersList.Server?) {
        val selected = com.miderex.sdk.exposed.model.Server(vo.cityId, vo.cityName, vo.nation, vo.abbreviation,
            vo.isPremium, server?.serverId ?: -1, server?.config, server?.rating)
        GlobalScope.launch(Dispatchers.Main) { broadcastListeners.forEach { it.onServerSelected(selected) } } // on the main thread, as sendAction
    }

    fun disconnect() {
        connection?.cancel()
        isConnecting.set(false)
        isDisconnecting.set(true)
        DisconnectingStartLog()
        sendAction("com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING")
        val context = DeviceInfo.instance.context
        if (currentState() in 1..2) context.startService(serviceIntent(context, "com.miderex.core.VPN_SERVICE_ACTION_DISCONNECT"))
    }

    fun changeServer(context: Context) {
        BuryingPoint.INSTANCE.changeVpn()
        connection = GlobalScope.launch(Dispatchers.IO) {
            val proxy = ConnectionRepository.getInstance().connectingAsync2(Dispatchers.IO).await()?.also { selected ->
                selected.second?.let { notifyServerSelected(it, selected.third); selected.first?.let { proxy -> saveSelection(proxy to it) } }
                BuryingPoint.INSTANCE.onConnectStartEnd() // the connect-start record of a change of server (a=1)
            }?.first ?: return@launch
            context.startService(
                serviceIntent(context, "com.miderex.core.VPN_SERVICE_ACTION_CHANGE_SERVER")
                    .putParcelableArrayListExtra("com.miderex.core.KEY_BUNDLE_VPN_PROXY_LIST", arrayListOf(proxy))
            )
        }
    }

    fun changeVpnNotification(context: Context) {
        context.startService(serviceIntent(context, "com.miderex.core.VPN_SERVICE_ACTION_CHANGE_VPN_NOTIFICATION_SETTINGS"))
    }

    fun changeVpnSettings(context: Context, usingProxy: Boolean, apps: List<String>) {
        if (currentState() != 2) return
        context.startService(
            serviceIntent(context, "com.miderex.core.VPN_SERVICE_ACTION_CHANGE_VPN_SETTINGS").putStringArrayListExtra(
                if (usingProxy) "com.miderex.core.KEY_BUNDLE_VPN_USING_PROXY_APPS" else "com.miderex.core.KEY_BUNDLE_VPN_NOT_USING_PROXY_APPS",
                ArrayList(apps)
            )
        )
    }

    /** Asks the service process to measure the proxies; completes with its `onQosResult`. */
    fun fetchProxyQos(proxies: List<Proxy>): Deferred<List<ProxyQos>> {
        val key = UUID.randomUUID().toString()
        val result = CompletableDeferred<List<ProxyQos>>()
        qosResults[key] = result
        try {
            boundServices[DeviceInfo.instance.context]?.first?.getQos(key, proxies) ?: result.complete(emptyList())
        } catch (e: Exception) {
            result.complete(emptyList())
        }
        return result
    }

    // without an installed service class the intent names the abstract base, which no manifest declares: binding fails
    private fun serviceIntent(context: Context, action: String) = Intent(context, vpnServiceClazz ?: AppVpnService::class.java).setAction(action)
        .putExtra("com.miderex.core.KEY_ENABLE_NOTIFICATION", DeviceInfo.instance.preferences.getInt("enableNotification", 0) == 0)

    companion object {
        @JvmField
        var instance: VpnRepository = VpnRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
