/*
 * Runs an abstract VPN service whose start intents and binds are turned into Bundles and posted to
 * a handler on a dedicated HandlerThread, where the current state decides whether each request
 * runs. Connect, server change, settings change and stop all go through atomicActionThreadAction,
 * so they run one at a time on a single action thread. A connect establishes the tun descriptor
 * with VpnService.Builder, kills leftover helper processes, then starts local DNS, tun2socks,
 * monitoring and guard components, mostly only when their field is still null. State, traffic and
 * log events reach clients through a RemoteCallbackList, always broadcast from one single-threaded
 * dispatcher, and the Binder stub lets clients register callbacks, edit bypass hosts and read
 * local ports. Subclasses supply app lists, notifications, host-cache access and resource cleanup.
 */
package com.miderex.core

import android.app.PendingIntent
import android.content.Intent
import android.net.VpnService
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.ParcelFileDescriptor
import android.os.RemoteCallbackList
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import com.miderex.core.analyse.Traffic
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import com.miderex.core.model.RealTimeTrafficLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import proxy.core.runtime.DomainGenerator
import proxy.core.dns.config.AppPaths
import proxy.core.dns.config.Config
import proxy.core.runtime.process.ProcessPool
import proxy.core.dns.client.BypassHosts
import proxy.core.dns.client.CustomDnsList
import engine.base.core.ads.AdsHostTester
import proxy.core.dns.client.DomainManager
import vpn.engine.core.util.SignatureUtils
import app.client.core.proxy.PacketDispatcher
import app.client.core.proxy.QosGuard
import app.client.core.proxy.LocalDnsServer
import app.client.core.proxy.DnsQosTest
import app.client.core.proxy.LocalPingServer
import app.client.core.proxy.ProtectWorkerStartJob
import app.client.core.proxy.ProtectWorker
import app.client.core.proxy.Tun2socksLauncherAlt
import app.client.core.proxy.Tun2socksLauncher
import app.client.core.proxy.TrafficMonitor
import app.client.core.proxy.TrafficMonitorStart
import app.client.core.proxy.Tun2SocksServer
import proxy.core.dns.client.Dns2Socks5Client
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Subclasses implement the abstract hooks below; onCreate must have run before any start intent,
 * revoke or stop, because those paths use vpnHandler with a non-null assertion.
 */
abstract class BaseVpnService : VpnService() {
    companion object {
        /**
         * Values stored in state through onRunningStateUpdate and sent to clients; the handler
         * accepts a connect only in STOPPED and a stop only in CONNECTED or STOPPED.
         */
        const val RUNNING_STATE_STOPPED = 0
        const val RUNNING_STATE_CONNECTING = 1 // connecting
        const val RUNNING_STATE_CONNECTED = 2 // connected
        const val RUNNING_STATE_DISCONNECTING = 3 // stopping
        const val RUNNING_STATE_CONNECT_FAIL = 4
        const val RUNNING_STATE_REPLACE_SUCCESS = 5
        const val RUNNING_STATE_REPLACE_FAIL = 6

        /**
         * Reasons passed to stopVpn; a disconnect request without an explicit type falls back to
         * 1, STOP_REASON_NORMAL.
         */
        const val STOP_REASON_NORMAL = 1
        const val STOP_REASON_CHANGE_SERVER = 2
        const val STOP_REASON_ESTABLISH_ERROR = 3
        const val STOP_REASON_ANDROID_REVOKE = 4
        const val STOP_REASON_CONNECTION_ABORT = 5
        const val STOP_REASON_SYSTEM_EXIT = 6
        const val STOP_REASON_CHECK_CONNECTION_FAIL = 7
        const val STOP_REASON_REPLACE_OTHER_VPN_FAIL = 8
        const val STOP_REASON_BIND_SERVICE_ERROR = 10
        const val STOP_REASON_PERMISSION_FAIL = 11
        const val STOP_REASON_INSTALL_ON_SDCARD = 12
        const val STOP_REASON_MAIN_PROCESS_EXIT = 13


        /**
         * Reasons 32 and 33 are passed by the ProcessPool and Tun2SocksServer failure callbacks
         * set up in startLocalServersIfPossible.
         */
        const val STOP_REASON_ESTABLISH_ERROR_FD = 31
        const val STOP_REASON_ESTABLISH_ERROR_GUARD = 32
        const val STOP_REASON_ESTABLISH_ERROR_TUN2SOCKS = 33


        /**
         * Message.what codes that onStartCommand and onRevoke post to vpnHandler; handleMessage
         * matches each code together with a required state.
         */
        const val VPN_ESTABLISHING = 1
        const val VPN_STOPPING = 2
        const val VPN_CHANGING_SERVER = 3
        const val VPN_SETTING_CHANGE = 4
        const val VPN_REPLACE_OTHER_VPN = 5
        const val VPN_NOTIFICATION_CHANGE = 6

        @JvmField
        var TAG = BaseVpnService::class.java.simpleName
        /**
         * Chosen once per process: nextInt(200) gives 0..199, so the id falls in 1000..1199.
         */
        val ONGOING_NOTIFICATION_ID = Random().nextInt(200) + 1000
        /**
         * Process-wide flags: useBypassHost and useNewAdsServer are overwritten by every custom
         * bind, while useAclDispatch decides whether a second proxy, PacketDispatcher and
         * Tun2socksLauncher are set up on connect.
         */
        var useBypassHost = false
        var useAclDispatch = false
        var useNewAdsServer = true
    }

    /**
     * Filled by establishVpn, handed to Tun2SocksServer, and closed and cleared in onDestroy.
     */
    var tunfd: ParcelFileDescriptor? = null

    private var vpnHandler: Handler? = null
    private var vpnThread: HandlerThread? = null
    /**
     * Written inside coroutines on the single dispatcher, so a read right after
     * onRunningStateUpdate can still see the previous value.
     */
    var state = RUNNING_STATE_STOPPED
    var currentProxy: Proxy? = null
    /**
     * Second proxy for the ACL dispatch path; null whenever useAclDispatch is off.
     */
    private var aclDispatcherProxy: Proxy? = null


    var tcpServer: Tun2socksLauncherAlt? = null
    private var tcpServer2: Tun2socksLauncher? = null
    var tun2socksServer: Tun2SocksServer? = null
    var dnsServer: LocalDnsServer? = null
    private var udpServer: Dns2Socks5Client? = null
    var dnsGuard: QosGuard? = null
    var aclDispatcher: PacketDispatcher? = null
    var trafficMonitor: TrafficMonitor? = null
    var protectWorker: ProtectWorker? = null
    var processPool: ProcessPool? = null
    /**
     * Holds the timestamp of the last completed connect; requestTime subtracts it from now, and
     * before any connect it holds the service creation time.
     */
    private var vpnConsumedTime = AtomicLong(System.currentTimeMillis())
    private var realTimeTrafficLog: RealTimeTrafficLog? = null
    var enableNotification: Boolean = true


    var mConfigureIntent: PendingIntent? = null

    var hasShownAllTimeNotification: Boolean = true
    var canShowAds: Boolean = false

    /**
     * One permit, so at most one action body holds it at a time.
     */
    private val coroutineActionThreadLock = Semaphore(1)

    // Runs the action on the single action thread, one action at a time
    private fun atomicActionThreadAction(action: () -> Unit) {
        // runBlocking makes the caller, usually the handler thread, wait until the action has
        // finished on the action thread.
        runBlocking(actionDispatchers) {
            coroutineActionThreadLock.acquire()
            try {
                action()
            } finally {
                safeRelease(coroutineActionThreadLock)
            }
        }
    }

    /**
     * Releases only when no permit is available, so a semaphore that is not held is left alone; a
     * null lock yields -1 and nothing happens. Returns whether a release took place, and errors go
     * to ReleaseSemaphoreErrorMessage instead of propagating.
     */
    private fun safeRelease(lock: Semaphore?): Boolean {
        var released = false
        try {
            if ((lock?.availablePermits ?: -1) == 0) {
                lock?.release()
                released = true
            }
        } catch (e: Exception) {
            ReleaseSemaphoreErrorMessage(e)
        }
        return released
    }

    /**
     * Returned only for the custom bind action in onBind.
     */
    private var mBinder: Binder = IToyVpnServiceInterfaceImpl()
    /**
     * Holds client callbacks; onDestroy swaps in a new, empty list.
     */
    private var callbacks = RemoteCallbackList<IVpnServiceInterfaceCallback>()

    // Reading the flag clears it
    var needUpdateNotification: Boolean = false
        get() {
            val value = field
            field = false
            return value
        }

    /**
     * Both sets are cleared and refilled from the connect intent each time a connect is requested.
     */
    var notProxyAppsList = ConcurrentSkipListSet<String>()
    var proxyAppsList = ConcurrentSkipListSet<String>()

    /**
     * Single-thread dispatcher on which startQosTest runs QoS tests, one at a time.
     */
    val qosDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Reported as true by the first isOneShot call only; that call clears it.
     */
    var onShot = true

    /**
     * Every callback broadcast and state write runs here, so broadcasts never overlap and
     * RemoteCallbackList's begin/finish pairs stay unnested.
     */
    private val single = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Callbacks whose binder died during a broadcast; safeRemoteCallbacks drains it before
     * finishBroadcast.
     */
    private var deadCallbacks: ArrayList<IVpnServiceInterfaceCallback> = ArrayList()

    /**
     * Single thread used by replaceOtherVpn.
     */
    val bgDispatchers = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Single thread on which atomicActionThreadAction runs every action body.
     */
    private val actionDispatchers = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    override fun onCreate() {
        super.onCreate()
        // Fetched first because establishVpn, replaceOtherVpn and every notification call use this
        // intent, the builders with a non-null assertion.
        mConfigureIntent = getConfigureIntent()
        vpnThread = HandlerThread("com.miderex.core.vpn.service.thread")
        vpnThread!!.start()
        val looper = vpnThread!!.looper
        // Every message is matched against the current state; a message whose state condition
        // fails is dropped without any reply.
        vpnHandler = object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                // The proxy list, traffic log and notification flag come from the Bundle built in
                // onStartCommand; the flag keeps its current value when the key is missing.
                if (msg.what == VPN_ESTABLISHING && state == RUNNING_STATE_STOPPED) {
                    val data = msg.data
                    val serverList = data.getParcelableArrayList<Proxy>(
                        "com.miderex.core.KEY_BUNDLE_VPN_PROXY_LIST"
                    )
                    realTimeTrafficLog = data.getParcelable(
                        "com.miderex.core.KEY_BUNDLE_VPN_REALTIME_TRAFFIC_LOG"
                    )
                    enableNotification = data.getBoolean(
                        "com.miderex.core.KEY_ENABLE_NOTIFICATION",
                        enableNotification
                    )

                    // Any exception from the connect marks CONNECT_FAIL and then stops with
                    // STOP_REASON_ESTABLISH_ERROR.
                    try {
                        handleConnection(serverList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onRunningStateUpdate(RUNNING_STATE_CONNECT_FAIL)
                        stopVpn(STOP_REASON_ESTABLISH_ERROR)
                    }
                } else if (msg.what == VPN_STOPPING && (state == RUNNING_STATE_CONNECTED || state == RUNNING_STATE_STOPPED)) {
                    val i = msg.data.getInt(
                        "com.miderex.core.KEY_BUNDLE_VPN_DISCONNECT_TYPE",
                        1
                    )
                    stopVpn(i)
                } else if (msg.what == VPN_CHANGING_SERVER && state == RUNNING_STATE_CONNECTED) {
                    // A server change is a full stop with reason 2 followed by a fresh connect;
                    // each step takes the action lock in turn.
                    val newServer =
                        msg.data.getParcelableArrayList<Proxy>(
                            "com.miderex.core.KEY_BUNDLE_VPN_PROXY_LIST"
                        )
                    stopVpn(STOP_REASON_CHANGE_SERVER)
                    handleConnection(newServer)
                } else if (msg.what == VPN_SETTING_CHANGE && state == RUNNING_STATE_CONNECTED) {
                    //申明消息的执行分支，判断VPN的信息是否发生改变
                    val data = msg.data
                    val apps1 = data.getStringArrayList(
                        "com.miderex.core.KEY_BUNDLE_VPN_NOT_USING_PROXY_APPS"
                    )
                    val apps2 = data.getStringArrayList(
                        "com.miderex.core.KEY_BUNDLE_VPN_USING_PROXY_APPS"
                    )
                    // The using-proxy list wins when it is non-empty; for example apps2 = [a] and
                    // apps1 = [b] call changeVpnSettings([a], true), while an empty apps2 sends
                    // apps1 with false.
                    val goal: Boolean =
                        apps2 != null && !apps2.isEmpty()

                    changeVpnSettings(
                        if (goal) apps2 else apps1,
                        goal
                    )
                } else if (msg.what == VPN_REPLACE_OTHER_VPN && state == RUNNING_STATE_STOPPED) {
                    replaceOtherVpn()
                } else if (msg.what == VPN_NOTIFICATION_CHANGE) {
                    val data = msg.data
                    enableNotification = data.getBoolean(
                        "com.miderex.core.KEY_ENABLE_NOTIFICATION",
                        enableNotification
                    )
                    GlobalScope.launch(Dispatchers.Main.immediate) {
                        showAllTimeNotification(
                            mConfigureIntent
                        )
                    }

                }
            }
        }
    }


    override fun onDestroy() {
        // Callbacks are dropped and the tun descriptor closed before the stop is posted, so the
        // stop later runs on the handler thread with no clients left to notify.
        stopForeground(true)
        super.onDestroy()
        callbacks = RemoteCallbackList()
        tunfd?.close()
        tunfd = null

        stopSelf()
        vpnHandler?.post {
            stopVpn(STOP_REASON_SYSTEM_EXIT)
        }
    }


    /**
     * Runs on the IO dispatcher and completes with the descriptor. If prepare still needs user
     * consent or builder setup throws, it skips establish and completes with whatever tunfd
     * already holds.
     */
    fun establishVpn(): Deferred<ParcelFileDescriptor?> {
        return GlobalScope.async(Dispatchers.IO) {
            val serviceIntent =
                prepare(this@BaseVpnService)
            // VpnService.prepare returns null once the user has granted VPN permission; a non-null
            // intent means consent is missing.
            var goal = serviceIntent == null
            val builder = Builder()
            try {
                // Null when getWhiteListApps returns null, empty when the intent gave no proxy
                // apps, else the whitelist plus the intent list.
                val proxyApps: List<String>? =
                    if (proxyAppsList.isNotEmpty()) {
                        getWhiteListApps()?.plus(proxyAppsList)?.toList()
                    } else {
                        emptyList()
                    }
                val apps: List<String>? =
                    getBlackListApps()?.plus(notProxyAppsList)?.toList()
                ProxyAppsListMessage(apps, proxyApps)
                builder.setSession(getSECSSION()).setMtu(1500)
                    .addDnsServer(AppPaths.config.vpnDnsAddress)
                    .setConfigureIntent(mConfigureIntent!!)
                    .addAddress(
                        AppPaths.config.tunAddress,
                        30
                    ).addRoute("0.0.0.0", 0)

                // Allowed-application mode: the service's own package is always appended, and
                // distinct() drops repeats, so [a, a, b] becomes a, b and the own package.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !proxyApps.isNullOrEmpty()) {
                    VpnAppsMessage(proxyApps)
                    for (packageName in proxyApps.plus(packageName).distinct()) {
                        try {
                            VpnAppInUseMessage(packageName)
                            builder.addAllowedApplication(packageName)
                        } catch (e: Exception) {
                        }
                    }
                }


                // Disallowed mode runs only when there are no allowed apps, since
                // VpnService.Builder rejects mixing allowed and disallowed applications; a package
                // that cannot be added is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && proxyApps.isNullOrEmpty()) {
                    // Add a specific app to the disallowed list.
                    NotVpnAppsMessage(apps)
                    val distinctApps = apps?.distinct()
                    if (distinctApps != null) {
                        for (app in distinctApps) {
                            try {
                                builder.addDisallowedApplication(app)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                goal = false
            }
            IntentMessage(serviceIntent)
            if (!goal) {
                return@async tunfd
            }

            // Up to four attempts, one second apart; tunfd stays as it was if all four throw.
            for (i in 0..3) {
                try {
                    tunfd = builder.establish()
                    break
                } catch (e: Exception) {
                    delay(1000L)
                }
            }

            tunfd
        }

    }

    /**
     * Expects a non-empty list: b[0] becomes the main proxy, and with ACL dispatch b[1] is the
     * second proxy, falling back to b[0] when absent, so [P1] gives P1 for both.
     */
    private fun handleConnection(b: List<Proxy>?) {
        atomicActionThreadAction {
            onRunningStateUpdate(RUNNING_STATE_CONNECTING)
            // Summary of the server list; it is built but not reported anywhere
            var b2 = "${b!!.size}"
            val length = b2.length
            for (i in b.indices) {
                b2 = b2 + "," + b[i].toString()
            }
            b2 = b2.substring(0, length) + "," + 0 + b2.substring(length)
            currentProxy = b[0]
            aclDispatcherProxy = if (useAclDispatch) {
                b.getOrNull(1) ?: currentProxy
            } else {
                null
            }
            // Blocks the action thread until the descriptor is ready; a null result ends the
            // connect as CONNECT_FAIL without starting servers.
            val descriptor = runBlocking {
                establishVpn().await()
            }

            if (descriptor == null) {
                onRunningStateUpdate(RUNNING_STATE_CONNECT_FAIL)
            } else {
                try {
                    // Old helper processes with matching names are killed before the new servers
                    // start.
                    runBlocking(Dispatchers.IO) {
                        killAllOldProcess()
                    }
                    startLocalServersIfPossible(b)
                    // Starts the connected-time clock used by requestTime.
                    vpnConsumedTime.getAndSet(System.currentTimeMillis())

                    GlobalScope.launch(Dispatchers.Main.immediate) {
                        showNotification(mConfigureIntent)
                    }
                    onRunningStateUpdate(RUNNING_STATE_CONNECTED)
                } catch (e1: Exception) {
                    onRunningStateUpdate(RUNNING_STATE_CONNECT_FAIL)
                    // Posting to the handler keeps the stop out of the running action, which still
                    // holds the single semaphore permit.
                    vpnHandler?.post {
                        this.stopVpn(STOP_REASON_ESTABLISH_ERROR)
                    }
                }
            }
        }

    }

    /**
     * Scans numeric /proc entries, takes the first NUL-separated cmdline field and compares its
     * base name with processNames; for example /x/y/name followed by NUL and -a yields name.
     * Matches get SIGKILL, and the result is false if any kill fails.
     */
    private fun killAllOldProcess(processNames: Set<String> = DomainGenerator.LIB_NAMES): Boolean {
        var goal = true
        File("/proc").listFiles { file ->
            file.isDirectory && file.name.all { it.isDigit() }
        }?.forEach { pidDir ->
            val cmdline = try {
                File(pidDir, "cmdline").bufferedReader().use { it.readText() }
            } catch (e: IOException) {
                // Process may have ended by itself (race conditions)
                return@forEach
            }
            val cmdname = File(cmdline.split('\u0000', limit = 2).first()).name
            if (processNames.contains(cmdname)) {
                try {
                    Os.kill(pidDir.name.toInt(), OsConstants.SIGKILL)
                } catch (e: ErrnoException) {
                    goal = false
                }
            }
        }
        return goal
    }


    private fun startLocalServersIfPossible(b: List<Proxy>) {
        // Local ports are random per connect: 1300..1999, 5300..5999 and 1893..2592 for the three
        // sockets.
        AppPaths.localSocket = InetSocketAddress(
            "127.0.0.1",
            kotlin.random.Random.nextInt(700) + 1300
        )
        AppPaths.domainSocket = InetSocketAddress(
            "127.0.0.1",
            kotlin.random.Random.nextInt(700) + 5300
        )
        AppPaths.usaSocket = InetSocketAddress(
            "127.0.0.1",
            kotlin.random.Random.nextInt(700) + 1893
        )
        // establishVpn has already read the earlier AppPaths.config, so this new Config applies to
        // the components started below and to the binder's port getters.
        AppPaths.config = Config(
            AppPaths.localSocket.hostString,
            AppPaths.localSocket.port,
            AppPaths.domainSocket.hostString,
            AppPaths.domainSocket.port,
            "10.20.233.1",
            "172.19.0.1",
            "10.20.211.1",
            AppPaths.usaSocket.hostString,
            AppPaths.usaSocket.port
        )

        // Created once per service; its failure callback stops the VPN with reason 32.
        if (processPool == null) {
            processPool = ProcessPool {
                stopVpn(STOP_REASON_ESTABLISH_ERROR_GUARD)
            }
        }
        // The dispatcher is built only with ACL dispatch on and is reused on later connects.
        if (useAclDispatch) {
            if (aclDispatcher == null) {
                val dispatcher = PacketDispatcher(
                    this,
                    this,
                    processPool
                )
                dispatcher.start()
                aclDispatcher = dispatcher
            }
        }

        // Monitor and protect worker are created on the first connect only and keep running across
        // reconnects.
        if (trafficMonitor == null) {
            val monitor = TrafficMonitor(this, this)
            monitor.job = monitor.launch { TrafficMonitorStart(monitor).start() }
            trafficMonitor = monitor
        }

        if (protectWorker == null) {
            val worker = ProtectWorker(this, this)
            worker.job = worker.launch(Dispatchers.IO, block = ProtectWorkerStartJob(worker))
            protectWorker = worker
        }
        // A DNS server from an earlier connect is reused; only its proxy and its upstream's proxy
        // are switched to the new b[0].
        val dnsServer2 = dnsServer
        if (dnsServer2 == null) {
            val server = LocalDnsServer(
                this,
                this,
                b[0],
                ::getHost,
                ::insertHost,
                ::logHost
            )
            server.start()
            dnsServer = server
        } else {
            val proxy = b[0]
            dnsServer2.proxy = proxy
            dnsServer2.upstream?.proxy = proxy
        }
        // The TCP launcher is created only once, so on reconnect it keeps the proxy it was built
        // with.
        if (tcpServer == null) {
            val server = Tun2socksLauncherAlt(
                this,
                processPool!!,
                b[0]
            )
            server.start()
            tcpServer = server
        }


        // Requires aclDispatcherProxy to be non-null, which handleConnection sets whenever
        // useAclDispatch is on.
        if (useAclDispatch) {
            if (tcpServer2 == null) {
                val server = Tun2socksLauncher(
                    this,
                    processPool!!,
                    aclDispatcherProxy!!
                )
                server.start()
                tcpServer2 = server
            }
        }

        // Needs tunfd non-null; its failure callback stops with reason 33.
        if (tun2socksServer == null) {
            val server = Tun2SocksServer(
                this,
                processPool!!,
                tunfd!!,
                {
                    stopVpn(STOP_REASON_ESTABLISH_ERROR_TUN2SOCKS)
                }
            )
            server.start()
            tun2socksServer = server
        }



        if (dnsGuard == null) {
            // The DNS guard only runs when the package hash starts with one of the known prefixes
            val signatureHash = SignatureUtils.signatureHash(this, packageName).take(11)

            if (signatureHash.contains(
                    "3db5097136d",
                    true
                ) || signatureHash.contains(
                    "bbc454b31d5",
                    true
                )
            ) {
                val guard = QosGuard(this, b[0])
                // The guard loop reports through updateProxyQuality to showNeed2FixVPN, which
                // returns false unless a subclass overrides it.
                val onQosGuardFail: (Float, Float, Boolean) -> Unit = { long1, long2, need2Fix ->
                    updateProxyQuality(long1, long2, need2Fix)
                }
                guard.resolver = GlobalScope.launch(Dispatchers.IO) { guard.looper(onQosGuardFail) }
                dnsGuard = guard
            }
        }

    }

    private fun updateProxyQuality(long1: Float, long2: Float, need2Fix: Boolean) {
        showNeed2FixVPN(long1, long2, need2Fix)
    }

    /**
     * Session name shown by the system for the tun built in establishVpn.
     */
    abstract fun getSECSSION(): String

    abstract fun getNotUsingProxyApps(): List<String>

    abstract fun getWhiteListApps(): List<String>?

    abstract fun getBlackListApps(): List<String>?

    abstract fun getConfigureIntent(): PendingIntent

    abstract fun getPreloadAdsDomain(): List<String>

    /**
     * getHost, insertHost and logHost are handed to LocalDnsServer as function references.
     */
    abstract fun getHost(host: String, type: String): List<String>

    abstract fun insertHost(host: String, type: String, ips: List<String>)

    abstract fun showAllTimeNotification(intent: PendingIntent?)

    abstract fun showConnectingNotification(intent: PendingIntent?)

    abstract fun showKeepAliveNotification(
        intent: PendingIntent?,
        content: String,
        ongoing: Boolean = !hasShownAllTimeNotification
    )

    abstract fun showNotification(intent: PendingIntent?)

    abstract fun showStoppingNotification(intent: PendingIntent?)

    /**
     * Broadcasts QoS results on the single dispatcher, in order with other callback events.
     */
    open fun onQosGet(key: String, qos: List<ProxyQos>) {
        GlobalScope.launch(single) {
            state = state
            broadcastToCallbacks {
                it.onQosResult(key, qos)
            }
        }
    }

    /**
     * The results holder starts empty and is shared with the test coroutine, which runs on
     * qosDispatcher.
     */
    private fun startQosTest(requestId: String, server: List<Proxy>) {
        val results = Ref.ObjectRef<List<ProxyQos>>().apply { element = emptyList() }
        GlobalScope.launch(qosDispatcher, block = QosTestCoroutine(this, server, results, requestId))
    }

    /**
     * The system revoked the VPN; the stop is posted with reason 4 and runs only if the handler
     * finds the state CONNECTED or STOPPED.
     */
    override fun onRevoke() {
        super.onRevoke()

        val message = Message.obtain()
        message.what = VPN_STOPPING
        val bundle = Bundle()
        val i = STOP_REASON_ANDROID_REVOKE
        bundle.putInt(
            "com.miderex.core.KEY_BUNDLE_VPN_DISCONNECT_TYPE",
            i
        )
        message.data = bundle
        vpnHandler!!.sendMessage(message)
    }

    /**
     * The system's SERVICE_INTERFACE bind goes to VpnService, the custom action returns mBinder
     * after reading its flags, and any other action gets null.
     */
    override fun onBind(intent: Intent): IBinder? {
        val action = intent.action
        return if (SERVICE_INTERFACE == action) {
            showKeepAliveNotification(
                mConfigureIntent,
                "Tap to connect",
                true
            )
            super.onBind(intent)
        } else if ("com.miderex.core.VPN_SERVICE_ACTION_BIND" == action) {

            enableNotification = intent.getBooleanExtra(
                "com.miderex.core.KEY_ENABLE_NOTIFICATION",
                true
            )

            hasShownAllTimeNotification = intent.getBooleanExtra(
                "com.miderex.core.KEY_DAEMON_NOTIFICATION",
                true
            )

            useBypassHost = intent.getBooleanExtra("com.miderex.core.KEY_USING_BYPASS", false)
            useNewAdsServer = intent.getBooleanExtra("com.miderex.core.KEY_USING_NEW_ADS_SERVER", true)

            showAllTimeNotification(
                mConfigureIntent
            )
            mBinder
        } else null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as on a restart, does nothing and asks not to be restarted.
        if (intent == null) return START_NOT_STICKY
        val action = intent.action
        // Each request is checked against state here and again on the handler thread, because the
        // state can change in between.
        if ("com.miderex.core.VPN_SERVICE_ACTION_REPLACE_OTHER_VPN" == action && state == RUNNING_STATE_STOPPED) {
            val message = Message.obtain()
            message.what = VPN_REPLACE_OTHER_VPN
            val bundle = Bundle()
            message.data = bundle
            vpnHandler!!.sendMessage(message)
        } else if ("com.miderex.core.VPN_SERVICE_ACTION_CONNECT" == action && state == RUNNING_STATE_STOPPED) {
            // The app sets are reset before filling, so a connect without these extras runs with
            // no per-app lists.
            notProxyAppsList.clear()
            proxyAppsList.clear()
            intent.getStringArrayListExtra("com.miderex.core.KEY_NOT_PROXY_APPS")?.let {
                notProxyAppsList.addAll(it)
            }
            intent.getStringArrayListExtra("com.miderex.core.KEY_PROXY_APPS")?.let {
                proxyAppsList.addAll(it)
            }

            val serverList =
                intent.getParcelableArrayListExtra<Proxy>(
                    "com.miderex.core.KEY_BUNDLE_VPN_PROXY_LIST"
                )
            val realTimeTrafficLog =
                intent.getParcelableExtra<RealTimeTrafficLog>(
                    "com.miderex.core.KEY_BUNDLE_VPN_REALTIME_TRAFFIC_LOG"
                )
            val enableNotification =
                intent.getBooleanExtra(
                    "com.miderex.core.KEY_ENABLE_NOTIFICATION",
                    true
                )

            val message = Message.obtain()
            message.what = VPN_ESTABLISHING
            val bundle = Bundle()
            bundle.putParcelableArrayList(
                "com.miderex.core.KEY_BUNDLE_VPN_PROXY_LIST",
                serverList
            )
            bundle.putParcelable(
                "com.miderex.core.KEY_BUNDLE_VPN_REALTIME_TRAFFIC_LOG",
                realTimeTrafficLog
            )
            bundle.putBoolean(
                "com.miderex.core.KEY_ENABLE_NOTIFICATION",
                enableNotification
            )
            message.data = bundle
            vpnHandler!!.sendMessage(message)
        } else if ("com.miderex.core.VPN_SERVICE_ACTION_DISCONNECT" == action && (state == RUNNING_STATE_CONNECTED || state == RUNNING_STATE_STOPPED)) {
            val message = Message.obtain()
            message.what = VPN_STOPPING
            val bundle = Bundle()
            val disconnectType = intent.getIntExtra(
                "com.miderex.core.KEY_BUNDLE_VPN_DISCONNECT_TYPE",
                STOP_REASON_NORMAL
            )
            bundle.putInt(
                "com.miderex.core.KEY_BUNDLE_VPN_DISCONNECT_TYPE",
                disconnectType
            )
            message.data = bundle
            vpnHandler!!.sendMessage(message)

            showKeepAliveNotification(
                mConfigureIntent,
                "Tap to connect",
                true
            )
            return START_NOT_STICKY
        } else if ("com.miderex.core.VPN_SERVICE_ACTION_CHANGE_SERVER" == action && state == RUNNING_STATE_CONNECTED) {
            val message = Message.obtain()
            val newServer = intent.getParcelableArrayListExtra<Proxy>(
                "com.miderex.core.KEY_BUNDLE_VPN_PROXY_LIST"
            )
            val bundle = Bundle()
            bundle.putParcelableArrayList(
                "com.miderex.core.KEY_BUNDLE_VPN_PROXY_LIST",
                newServer
            )
            message.data = bundle
            message.what = VPN_CHANGING_SERVER
            vpnHandler!!.sendMessage(message)
        } else if ("com.miderex.core.VPN_SERVICE_ACTION_CHANGE_VPN_SETTINGS" == action && state == RUNNING_STATE_CONNECTED) {
            //启动改变VPN的信息事件
            val message = Message.obtain()

            val apps1 = intent.getStringArrayListExtra(
                "com.miderex.core.KEY_BUNDLE_VPN_NOT_USING_PROXY_APPS"
            )
            val apps2 = intent.getStringArrayListExtra(
                "com.miderex.core.KEY_BUNDLE_VPN_USING_PROXY_APPS"
            )
            // Only one list goes into the Bundle, under the key that handleMessage reads for the
            // same choice.
            val goal = apps2 != null && !apps2.isEmpty()

            val bundle = Bundle()
            bundle.putStringArrayList(
                if (goal) "com.miderex.core.KEY_BUNDLE_VPN_USING_PROXY_APPS" else "com.miderex.core.KEY_BUNDLE_VPN_NOT_USING_PROXY_APPS",
                if (goal) apps2 else apps1
            )
            message.data = bundle
            message.what = VPN_SETTING_CHANGE
            vpnHandler!!.sendMessage(message)
        } else if ("com.miderex.core.VPN_SERVICE_ACTION_CHANGE_VPN_NOTIFICATION_SETTINGS" == action) {
            //启动改变VPN的notification事件
            val message = Message.obtain()

            // Defaults to true when the extra is missing.
            val enableNotification = intent.getBooleanExtra(
                "com.miderex.core.KEY_ENABLE_NOTIFICATION",
                true
            )
            val bundle = Bundle()
            bundle.putBoolean("com.miderex.core.KEY_ENABLE_NOTIFICATION", enableNotification)
            message.data = bundle
            message.what = VPN_NOTIFICATION_CHANGE
            vpnHandler!!.sendMessage(message)
        }
        // Every other path, including unmatched actions and rejected states, ends with the
        // keep-alive notification.
        showKeepAliveNotification(
            mConfigureIntent,
            "Tap to connect",
            true
        )
        return START_NOT_STICKY
    }

    private fun replaceOtherVpn() {
        // Establishes a throwaway "replace" session; establishing a VPN makes the system revoke
        // any other app's active VPN. It reports REPLACE_SUCCESS or REPLACE_FAIL, then always
        // STOPPED, then shows the connecting notification.
        GlobalScope.launch(bgDispatchers) {
            val builder = Builder()
            try {
                // Builder setup errors are ignored here; establish is still tried and its failure
                // reports REPLACE_FAIL.
                builder.setSession("replace").setMtu(1500).allowBypass()
                    .setConfigureIntent(mConfigureIntent!!)
                    .addAddress(
                        AppPaths.config.tunAddress,
                        30
                    ).addRoute("0.0.0.0", 0)
            } catch (e: Exception) {
            }
            try {
                val time = System.currentTimeMillis()
                val tmp = builder.establish()
                withContext(Dispatchers.IO, ReplaceOtherVpnCloseAction(tmp))
                ReplaceOtherEndMessage(tmp, time)
                onRunningStateUpdate(RUNNING_STATE_REPLACE_SUCCESS)
            } catch (e: Exception) {
                onRunningStateUpdate(RUNNING_STATE_REPLACE_FAIL)
            }

            onRunningStateUpdate(RUNNING_STATE_STOPPED)

            GlobalScope.launch(Dispatchers.Main.immediate) {
                showConnectingNotification(
                    mConfigureIntent
                )
            }
        }
    }

    private fun restartVPN() {
        // Runs StartServersAction under the same action lock as connect and stop.
        atomicActionThreadAction(StartServersAction(this))
    }

    private fun changeVpnSettings(newSettings: ArrayList<String>?, type: Boolean) {
        // type true means newSettings is the using-proxy list, false the not-using list.
        atomicActionThreadAction(ApplyProxyAppsAction(this, type, newSettings))
    }


    fun stopVpn(i: Int) {
        // Blocks the caller until the stop completes under the action lock.
        atomicActionThreadAction(StopVpnCompletion(this, i))
    }

    abstract suspend fun closeResource()

    /**
     * The state field and the broadcast are updated later on the single dispatcher, not before
     * this returns.
     */
    open fun onRunningStateUpdate(state: Int) {
        GlobalScope.launch(single) {
            this@BaseVpnService.state = state
            broadcastToCallbacks {
                it.onRunningStateChange(state)
            }
        }
    }

    private fun updateTraffic(traffic: Traffic?, currentProxy: Proxy?, time: Long) {
        GlobalScope.launch(single) {
            broadcastToCallbacks {
                it.onTrafficUpdate(traffic, currentProxy, time)
            }
        }
    }

    private fun updateTrafficLog(traffic: Traffic?, frameTime: Long, keepTime: Int) {
        GlobalScope.launch(single) {
            broadcastToCallbacks {
                it.onRealtimeTrafficUpdate(traffic, realTimeTrafficLog, frameTime, keepTime)
            }
        }
    }

    fun updateRealtimeTrafficLog(frameTime: Int) {
        val trafficPair = requestTraffic()
        var traffic: Traffic? = trafficPair?.first
        updateTrafficLog(traffic, requestTime(), frameTime)
    }

    fun requestOtherPageUpdate() {
        val trafficPair = requestTraffic()
        var traffic: Traffic? = trafficPair?.first
        updateTraffic(traffic, currentProxy, requestTime())
    }

    fun requestTraffic(): Pair<Traffic?, Boolean?>? {
        return trafficMonitor?.currentTraffic()
    }

    fun requestProxyCountry(): String {
        return currentProxy?.abbreviation ?: "?"
    }

    /**
     * Milliseconds since the last completed connect.
     */
    fun requestTime(): Long {
        return System.currentTimeMillis() - vpnConsumedTime.get()
    }

    fun logCount(source: String) {
        GlobalScope.launch(single) {
            broadcastToCallbacks {
                it.logCount(source)
            }
        }
    }

    fun logHost(host: String) {
        GlobalScope.launch(single) {
            broadcastToCallbacks {
                it.host(host)
            }
        }
    }

    fun onConnectionFinished(traffic: Traffic?, proxy: Proxy?, consumedTime: Long, status: Int) {
        GlobalScope.launch(single) {
            broadcastToCallbacks {
                it.onConnectionClosed(traffic, proxy, status, consumedTime)
            }
        }
    }

    fun isPremiumServer(): Boolean {
        return currentProxy?.isPremium ?: false
    }

    /**
     * A failing beginBroadcast counts as zero callbacks; DeadObjectException marks a callback for
     * removal and any other callback error is ignored.
     */
    private inline fun broadcastToCallbacks(action: (callback: IVpnServiceInterfaceCallback) -> Unit) {
        val count = try {
            callbacks.beginBroadcast()
        } catch (e: Exception) {
            0
        }
        for (i in 0 until count) {
            val callback = callbacks.getBroadcastItem(i)
            if (callback != null) {
                try {
                    action(callback)
                } catch (e: DeadObjectException) {
                    deadCallbacks.add(callback)
                } catch (e: Exception) {
                }
            }
        }
        // Dead callbacks are unregistered before finishBroadcast closes the broadcast.
        safeRemoteCallbacks()
        try {
            callbacks.finishBroadcast()
        } catch (e: Exception) {
        }
    }

    /**
     * Drains from the end; each callback is removed from the list whether unregister succeeds or
     * throws, so the loop always ends, duplicates included.
     */
    private fun safeRemoteCallbacks() {
        var callback = deadCallbacks.lastOrNull()

        while (callback != null) {
            try {
                callbacks.unregister(callback)
                deadCallbacks.remove(callback)
                callback = deadCallbacks.lastOrNull()
            } catch (e: Exception) {
                deadCallbacks.remove(callback)
                callback = deadCallbacks.lastOrNull()
            }

        }

    }

    suspend fun testPing(proxy: Proxy?): Int {
        // -1 stands for no proxy given.
        if (proxy == null) return -1
        return LocalPingServer(this, proxy).ping()
    }

    suspend fun testDnsQos(
        proxy: Proxy?,
        qosConfig: AdsHostTester,
        dnsQosDispatchers: CoroutineDispatcher,
        htmlLocation: File
    ): Pair<List<Float>, HashMap<String, String>?> {
        if (proxy == null) {
            // With no proxy, a fixed five-value list and no map are returned without running a
            // test.
            return Pair(listOf(1F, 1F, 1F, -1F, 2F), null)
        }
        val worker = DnsQosTest(
            this@BaseVpnService,
            proxy,
            qosConfig,
            dnsQosDispatchers,
            htmlLocation
        )
        return worker.test()
    }

    /**
     * Base hook ignores the quality values and returns false.
     */
    open fun showNeed2FixVPN(long1: Float, long2: Float, need2Fix: Boolean): Boolean {
        return false
    }

    /**
     * Binder calls arrive on binder threads, not the handler or action thread.
     */
    inner class IToyVpnServiceInterfaceImpl : IVpnServiceInterface.Stub() {
        /**
         * A null host or null or empty ip list is ignored; otherwise the host gets a set on first
         * use and the ips are added to it.
         */
        override fun addDnsForHost(host: String?, ips: List<String>?) {
            if (host != null && !ips.isNullOrEmpty()) {
                val cache = CustomDnsList.Provider().get()
                if (cache.hostMap[host] == null) {
                    cache.hostMap[host] = ConcurrentSkipListSet()
                }
                cache.hostMap[host]?.addAll(ips)
            }
        }

        override fun addHostToLocalResolve(host: String?) {
            if (host != null) {
                CustomDnsList.Provider().get().hosts.add(host)
            }
        }

        /**
         * Records the ip, promotes every domain found for it, and sends domains to local once if
         * any promotion returned true; the result is always true.
         */
        override fun bypassHost(ip: String?): Boolean {
            var changed = false
            if (ip != null) {
                BypassHosts.bypassDomains.add(ip)
                val routes = DomainManager.findDomains(ip)
                if (routes.isEmpty()) {
                    HostDnsNotRequestedNote(ip)
                }
                for (route in routes) {
                    val bypassed = DomainManager.promoteStatus(route)
                    if (bypassed) {
                        changed = bypassed
                    }
                }
                if (changed) {
                    DomainManager.try2SendDomain2Local(false)
                }
            }
            return true
        }

        /**
         * Same as bypassHost for each ip, but at most one send happens after the whole list, with
         * true passed.
         */
        override fun bypassHosts(ips: List<String>?): Boolean {
            if (ips != null) {
                var changed = false
                for (ip in ips) {
                    BypassHosts.bypassDomains.add(ip)
                    val routes = DomainManager.findDomains(ip)
                    if (routes.isEmpty()) {
                        HostDnsNotRequestedMessage(ip)
                    }
                    for (route in routes) {
                        val bypassed = DomainManager.promoteStatus(route)
                        if (bypassed) {
                            changed = bypassed
                        }
                    }
                }
                if (changed) {
                    DomainManager.try2SendDomain2Local(true)
                }
            }
            return true
        }

        /**
         * Read-and-clear: true is returned at most once per setting of canShowAds.
         */
        override fun canShowComingBackAds(): Boolean {
            val value = canShowAds
            canShowAds = false
            return value
        }

        /**
         * These getters read the Config built on the last connect, or the earlier one before any
         * connect.
         */
        override fun getLocalDnsServerHost(): String {
            return AppPaths.config.localDnsAddress
        }

        override fun getLocalDnsServerPort(): Int {
            return AppPaths.config.localDnsPort
        }

        override fun getLocalSocks5ServerHost(): String {
            return AppPaths.config.localSocks5Address
        }

        override fun getLocalSocks5ServerPort(): Int {
            return AppPaths.config.localSocks5Port
        }

        override fun getPing(proxy: Proxy?): Int {
            // Blocks the binder thread until the ping finishes.
            return runBlocking {
                testPing(proxy)
            }
        }

        override fun getQos(key: String, proxies: List<Proxy>) {
            // Returns at once; results arrive later through onQosResult.
            startQosTest(key, proxies)
        }

        override fun getRunningState(): Int {
            return state
        }

        /**
         * Returns the start timestamp itself, not elapsed time; requestTime gives the elapsed
         * value.
         */
        override fun getUseVpnTime(): Long {
            return vpnConsumedTime.get()
        }

        override fun isOneShot(): Boolean {
            val value = onShot
            onShot = false
            return value
        }

        override fun register(callback: IVpnServiceInterfaceCallback?) {
            callbacks.register(callback)
        }

        /**
         * Clears every bypass entry, maps route status 2 to 3 and 1 to 0, resets the send counter
         * and sends the domains again.
         */
        override fun removeAllBypassHosts(): Boolean {
            BypassHosts.bypassDomains.clear()
            // Reset the states that earlier bypass requests left on the routes
            DomainManager.domains.filter { it.status == 2 }.forEach { it.status = 3 }
            DomainManager.domains.filter { it.status == 1 }.forEach { it.status = 0 }
            DomainManager.sendCount = 0
            DomainManager.try2SendDomain2Local(true)
            return true
        }

        /**
         * Removes the ip from the bypass set only; route statuses are left unchanged and the
         * result is always true.
         */
        override fun removeBypassHost(ip: String?): Boolean {
            if (ip != null) {
                BypassHosts.bypassDomains.remove(ip)
            }
            return true
        }

        override fun removeBypassHosts(ips: List<String>?): Boolean {
            // A null list is ignored; each ip is removed, and missing ones are skipped.
            if (ips != null) {
                for (ip in ips) {
                    BypassHosts.bypassDomains.remove(ip)
                }
            }
            return true
        }

        override fun unregister(callback: IVpnServiceInterfaceCallback?) {
            callbacks.unregister(callback)
        }
    }

}
