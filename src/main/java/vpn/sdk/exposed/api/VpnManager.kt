/*
 * Public entry point of a VPN SDK. It records the app context and preferences, checks the app
 * signature, applies options and starts loading servers in the background; the other actions are
 * guarded by that setup. Most actions return early below Lollipop and otherwise require install to
 * have run. Connect, change, stop, permission and listener actions are launched on a single-thread
 * dispatcher rather than run in the caller. The mode field chooses whether setProxyApps stores
 * apps that bypass the proxy or apps that use it.
 */
package vpn.sdk.exposed.api

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.miderex.sdk.AppVpnService
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.exposed.model.Server
import com.miderex.sdk.exposed.model.ServersList
import com.miderex.ss.Er
import com.example.sdk.analysis.BuryingPoint
import com.example.sdk.analysis.sdkInitCount
import android.net.VpnService
import client.vpn.sdk.exposed.ChangeServerCoroutine
import client.vpn.sdk.exposed.CheckConnectionDecodeCoroutine
import client.vpn.sdk.exposed.CheckConnectionProxyCoroutine
import client.vpn.sdk.exposed.ConnectionListener
import client.vpn.sdk.exposed.PingDecodeCoroutine
import client.vpn.sdk.exposed.ServerLogListener
import client.vpn.sdk.exposed.ServerOptions
import client.vpn.sdk.exposed.ServerOptionsBuilder
import client.vpn.sdk.exposed.VpnEventListener
import client.vpn.sdk.exposed.connectCoroutine
import client.vpn.sdk.exposed.disconnectCoroutine
import client.vpn.sdk.exposed.pingProxyCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdkcore.internal.repository.AppContext
import vpn.sdk.internal.CheckServerConnection
import sdkcore.internal.repository.ConnectionRepository
import sdkcore.internal.repository.FetchReferrer
import sdkcore.internal.repository.LogContextPackage
import sdkcore.internal.repository.InstallReferrerRepository
import sdkcore.internal.repository.LocationRepository
import sdkcore.internal.repository.datasource.DeviceInfo
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.lang.reflect.Method
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object VpnManager {
    /**
     * Set once by the first install call; checkInstalled reads it to refuse actions before setup.
     */
    private val isInstalled = AtomicBoolean(false)
    fun getMode(): Int = mode

    fun getManager(): ServerLogListener? = manager

    private var manager: ServerLogListener? = null
    /**
     * Backed by one thread, so every block launched here starts on that same thread in the order
     * it was launched.
     */
    val scope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    fun changeServer(context: Context, connectionConfig: ConnectionConfig) {
        if (isUnsupported()) return
        checkInstalled()
        checkReadyForConnect()
        GlobalScope.launch(scope, block = ChangeServerCoroutine(context, connectionConfig))
    }

    fun setNotificationEnabled(enabled: Boolean) {
        if (isUnsupported()) return
        checkInstalled()
        // Enabled is stored as 0 and disabled as 1 under this key; applySettings writes the same
        // encoding.
        DeviceInfo.instance.preferences.edit().putInt("enableNotification", if (enabled) 0 else 1)
            .apply()
        VpnRepository.instance.changeVpnNotification(
            DeviceInfo.instance.context
        )
    }

    /**
     * Starts at 2, meaning setProxyApps and hasNoNotUsingProxyApps work on the bypass list until
     * setMode(1) is called.
     */
    private var mode = 2

    suspend fun ping(server: Server): Int {
        // -3 is the value returned for an unsupported Android version; other results come from
        // checkProxy.
        if (isUnsupported()) {
            // unsupported Android version
            return -3
        }
        checkInstalled()
        checkReadyForConnect()
        // Decoding and proxy setup run NonCancellable, so both finish even if the calling
        // coroutine is cancelled mid-way.
        val proxyStr = withContext(NonCancellable, PingDecodeCoroutine(server.config))
        val proxy = withContext(NonCancellable) { pingProxyCoroutine(proxyStr) }
        return CheckServerConnection.instance.checkProxy(
            proxy,
            false
        )
    }

    /**
     * Same sequence as ping, but with the connection-check decoders and checkProxy called with
     * true instead of false.
     */
    suspend fun checkServerConnection(server: Server): Int {
        if (isUnsupported()) {
            // unsupported Android version
            return -3
        }
        checkInstalled()
        checkReadyForConnect()
        val proxyStr = withContext(NonCancellable, CheckConnectionDecodeCoroutine(server.config))
        val proxy = withContext(NonCancellable, CheckConnectionProxyCoroutine(proxyStr))
        return CheckServerConnection.instance.checkProxy(proxy, true)
    }

    fun checkInstalled() {
        if (!isInstalled.get()) {
            throw IllegalStateException("can't perform this action before VpnManage.install()")
        }
    }

    /**
     * Needs no install check: it tries the repository's full server list first and falls back to
     * the locally held one. A null fetch or a null conversion both trigger the fallback, and null
     * is returned when both fail.
     */
    suspend fun apiGetServers(): ServersList? {
        if (isUnsupported()) {
            return null
        }
        var all = LocationRepository.getInstance().getAllServers()
        if (all != null) {
            val serversList = all.toServersList()
            if (serversList != null) {
                return serversList
            }
        }

        all = LocationRepository.getInstance().getLocalAllServers()
        return all?.toServersList()
    }

    /**
     * Reads the listener held by VpnRepository; connection actions throw here until it is set.
     */
    fun checkReadyForConnect() {
        val vpnRepository = VpnRepository.instance
        if (vpnRepository.connectionListener == null) {
            throw IllegalStateException("Please register a VpnManager.registerConnectingListener() before connect")
        }
    }

    fun setCallback(callback: ConnectionListener) {
        if (isUnsupported()) return
        checkInstalled()
        ConnectionRepository.getInstance().connectionListener = callback
    }

    fun setListener(callback: VpnEventListener) {
        if (isUnsupported()) return
        checkInstalled()
        // The listener is added on the single-thread dispatcher, so the add takes effect after
        // setListener returns.
        GlobalScope.launch(scope) { VpnRepository.instance.broadcastListeners.add(callback) }
    }

    @SuppressLint("ObsoleteSdkInt")
    fun isUnsupported() = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP

    /**
     * Any result other than 1 aborts with an exception whose message carries the process name and
     * the signature hash codes. Those two values are computed only for that message.
     */
    fun verifySignature(context: Context) {
        if (isUnsupported()) return
        val resources = context.resources
        val assets = resources.assets
        val processName = getProcessName()
        val signatureHashes = getSignatureHashes(context)
        LogContextPackage(context, assets)
        if (Er.repp(context, AppContext.Verifier.signatureProvider(context), assets) != 1) {
            throw IllegalStateException("$processName-$signatureHashes check signature failed!")
        }
    }

    /**
     * Returns the hashCode of each signature in the package's signature list; a null list makes
     * the !! throw a NullPointerException.
     */
    fun getSignatureHashes(context: Context): List<Int> {
        val signatures =
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        for (signature in signatures!!) {
            val hashLine = "Signature hashcode : " + signature.hashCode()
        }
        val arr = ArrayList<Int>(signatures.size)
        for (signature in signatures) {
            arr.add(signature.hashCode())
        }
        return arr
    }

    fun getBuild(): Int {
        return 1992
    }

    /**
     * The trailing build number in this string matches the value getBuild returns.
     */
    fun getVersion(): String {
        return "Release 1.0.1992"
    }

    fun prepare(context: Context) {
        if (isUnsupported()) return
        checkInstalled()
        // VpnService.prepare returns non-null when the user has not yet granted VPN consent; only
        // then is the listener asked to fetch permission, with a fresh deferred.
        GlobalScope.launch(scope) { if (VpnService.prepare(context) != null) VpnRepository.instance.connectionListener?.onFetchPermission(CompletableDeferred()) }
    }

    /**
     * An empty string is ignored, leaving any previously set config in place.
     */
    fun setConfig(config: String) {
        val deviceInfo = DeviceInfo.instance
        if (config.isNotEmpty()) {
            deviceInfo.config = config
        }
    }

    fun startVpn(context: Context) {
        if (isUnsupported()) return
        checkInstalled()
        // Uses the config held in AppContext when present, otherwise a default built with
        // Builder(1).
        GlobalScope.launch(scope) { connectCoroutine(context, AppContext.connectionConfig ?: ConnectionConfig.Builder(1).build()) }
    }

    fun stopVpn(context: Context) {
        if (isUnsupported()) return
        checkInstalled()
        GlobalScope.launch(scope) { disconnectCoroutine(context) }
    }

    /**
     * No range check: a value other than 1 or 2 makes setProxyApps store nothing while still
     * pushing settings with false.
     */
    fun setMode(mode: Int) {
        this.mode = mode
    }

    // the names the app calls the same actions by
    fun registerListener(listener: VpnEventListener) = setListener(listener)

    fun registerConnectionListener(listener: ConnectionListener) = setCallback(listener)

    fun changeVpnConfig(context: Context, connectionConfig: ConnectionConfig) = changeServer(context, connectionConfig)

    fun abortVpn(context: Context) = stopVpn(context)

    /**
     * Returns the numeric build from getBuild, not the version string.
     */
    fun sdkVersion() = getBuild()

    fun startVpnWithConfig(context: Context, connectionConfig: ConnectionConfig) {
        if (isUnsupported()) return
        checkInstalled()
        GlobalScope.launch(scope) { connectCoroutine(context, connectionConfig) }
    }

    fun install(
        context: Application,
        vpnServiceClazz: Class<out AppVpnService>,
        builder: ServerOptionsBuilder
    ) {
        if (isUnsupported()) return
        // compareAndSet lets only the first call run the setup; later calls do nothing. The flag
        // is already true when verifySignature runs, so if it throws, a retry will not repeat the
        // setup.
        if (isInstalled.compareAndSet(false, true)) {
            val deviceInfo = DeviceInfo.instance
            deviceInfo.context = context.applicationContext
            // Context and preferences must be set before verifySignature and applySettings, since
            // applySettings writes to these preferences.
            deviceInfo.preferences = PreferenceManager.getDefaultSharedPreferences(context)
            verifySignature(context)
            applySettings(builder.build())
            val installReferrerRepository = InstallReferrerRepository.instance
            GlobalScope.launch(Dispatchers.IO, block = FetchReferrer(installReferrerRepository, context, null) as suspend CoroutineScope.() -> Unit)
            val vpnRepository = VpnRepository.instance
            vpnRepository.vpnServiceClazz = vpnServiceClazz
            val locationRepository = LocationRepository.getInstance()
            // Starts loading the server list in the background, so a later apiGetServers call may
            // find it already fetched.
            GlobalScope.launch(Dispatchers.IO) { locationRepository.getAllServers() }
            onContext(context)
            // the SDK-init count, on the analytics scope
            BuryingPoint.INSTANCE.launch { sdkInitCount() }
        }
    }

    /**
     * Null notification options leave the stored preference values untouched, while timeoutMillis
     * is always copied to the location repository.
     */
    fun applySettings(settings: ServerOptions) {
        val enableNotification = settings.enabled
        if (enableNotification != null) {
            DeviceInfo.instance.preferences.edit()
                .putInt("enableNotification", if (enableNotification) 0 else 1).apply()
        }
        val daemonNotification = settings.persistent
        if (daemonNotification != null) {
            DeviceInfo.instance.preferences.edit()
                .putBoolean("daemonNotification", daemonNotification).apply()
        }
        val timeoutMillis = settings.timeoutMillis
        LocationRepository.getInstance().timeoutMillis = timeoutMillis
        val build = "vpn version=" + getVersion()
    }

    fun onContext(context: Context) {}

    /** Torrent/P2P apps found on the device (PackageUtils.loadPackageInfos), kept for the app black list of the VPN service. */
    val torrentPackages = mutableListOf<String>()

    /**
     * Replaces the contents in place, so anyone holding this list object sees the new package
     * names.
     */
    fun setTorrentPackages(packages: List<String>) {
        torrentPackages.clear()
        torrentPackages.addAll(packages)
    }


    /**
     * Stores the list for the current mode, persists it as JSON and then pushes the settings. For
     * example, in mode 1 with apps [a, b], packageNames becomes [a, b], LastUsingProxyApps holds
     * their JSON, and changeVpnSettings receives true and [a, b].
     */
    fun setProxyApps(apps: ArrayList<String>) {
        if (isUnsupported()) return
        checkInstalled()
        // 2: apps that bypass the proxy
        // 1: apps that use the proxy
        if (mode == 2) {
            val deviceInfo = DeviceInfo.instance
            deviceInfo.notUsingProxyApps = apps
            DeviceInfo.instance.preferences.edit()
                .putString("LastNotUsingProxyApps", AppContext.gson.toJson(apps, object :
                    TypeToken<ArrayList<String?>?>() {}.type)).apply()
        } else {
            if (mode == 1) {
                val deviceInfo2 = DeviceInfo.instance
                deviceInfo2.packageNames = apps
                DeviceInfo.instance.preferences.edit()
                    .putString("LastUsingProxyApps", AppContext.gson.toJson(apps, object :
                        TypeToken<ArrayList<String>?>() {}.type)).apply()
            }
        }
        val vpnRepository = VpnRepository.instance
        vpnRepository.changeVpnSettings(DeviceInfo.instance.context, mode == 1, apps)
    }

    /**
     * Returns true when the list for the current mode is null or empty. Mode 2 checks the bypass
     * list, and any other mode checks packageNames.
     */
    fun hasNoNotUsingProxyApps(): Boolean {
        val deviceInfo = DeviceInfo.instance
        if (mode == 2) {
            val notUsingProxyApps = deviceInfo.notUsingProxyApps
            return notUsingProxyApps == null || notUsingProxyApps.isEmpty()
        }
        val packageNames = deviceInfo.packageNames
        return packageNames == null || packageNames.isEmpty()
    }

    /**
     * The pid argument is used only for the /proc fallback; the API 28+ and reflection paths
     * always return the current process's name.
     */
    fun getProcessName(
        pid: Int? = android.os.Process.myPid()
    ): String? {
        var processName: String? = null
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName()
        } else {
            try {
                val clazz = Class.forName("android.app.ActivityThread")
                // Below API 18 the reflected method gives the package name rather than the process
                // name.
                val method: Method = if (Build.VERSION.SDK_INT >= 18) {
                    clazz.getDeclaredMethod("currentProcessName")
                } else {
                    clazz.getDeclaredMethod("currentPackageName")
                }
                processName = method.invoke(null) as? String
            } catch (e: Exception) {
                // falls back to /proc below
            }
            // Reached when reflection threw or produced null or an empty name.
            if (TextUtils.isEmpty(processName)) {
                var reader: BufferedReader? = null
                var cmdline: String? = null
                try {
                    reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
                    cmdline = reader.readLine()
                    cmdline = if (TextUtils.isEmpty(cmdline)) {
                        cmdline
                    } else {
                        cmdline!!.trim { it <= ' ' }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // Any read failure returns null rather than propagating.
                    return null
                } finally {
                    try {
                        reader?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                processName = cmdline
            }
        }
        return processName
    }
}
