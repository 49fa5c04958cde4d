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
import ikiq.ikih.ikdu
import ikiq.ikih.ikeh
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vpn.remote.sync.config.AutoConfig
import sdkcore.internal.repository.AppContext
import vpn.sdk.internal.CheckServerConnection
import vpn.sdk.internal.InstallReferrerCoroutine
import sdkcore.internal.repository.InstallReferrerRepository
import vpn.sdk.internal.KeepUnused
import vpn.sdk.internal.LocationInitCoroutine
import sdkcore.internal.repository.LocationRepository
import vpn.sdk.internal.LogTrack
import vpn.sdk.internal.SignatureContext
import vpn.sdk.internal.data.DeviceInfo
import vpn.sdk.internal.data.SessionStore
import vpn.sdk.internal.work.BackgroundScope
import vpn.sdk.internal.work.StartupJob
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.lang.reflect.Method
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object VpnManager {
    private val isInstalled = AtomicBoolean(false)
    fun getMode(): Int = mode

    fun getManager(): ActivationReader? = manager

    private var manager: ActivationReader? = null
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
        DeviceInfo.instance.preferences.edit().putInt("enableNotification", if (enabled) 0 else 1)
            .apply()
        VpnRepository.instance.changeVpnNotification(
            DeviceInfo.instance.context
        )
    }

    private var mode = 2

    suspend fun ping(server: Server): Int {
        if (isUnsupported()) {
            // unsupported Android version
            return -3
        }
        checkInstalled()
        checkReadyForConnect()
        val proxyStr = withContext(ikeh.ikik, PingDecodeCoroutine(server.config))
        val proxy = withContext(ikeh.ikik, PingProxyCoroutine(proxyStr))
        return CheckServerConnection.instance.checkProxy(
            proxy,
            false
        )
    }

    suspend fun checkServerConnection(server: Server): Int {
        if (isUnsupported()) {
            // unsupported Android version
            return -3
        }
        checkInstalled()
        checkReadyForConnect()
        val proxyStr = withContext(ikeh.ikik, CheckConnectionDecodeCoroutine(server.config))
        val proxy = withContext(ikeh.ikik, CheckConnectionProxyCoroutine(proxyStr))
        return CheckServerConnection.instance.checkProxy(proxy, true)
    }

    fun checkInstalled() {
        if (!isInstalled.get()) {
            throw IllegalStateException("can't perform this action before VpnManage.install()")
        }
    }

    suspend fun apiGetServers(): ServersList? {
        if (isUnsupported()) {
            return null
        }
        var all = LocationRepository.instance.getAllServers()
        if (all != null) {
            val serversList = all.toServersList()
            if (serversList != null) {
                return serversList
            }
        }

        all = LocationRepository.instance.getLocalAllServers()
        return all?.toServersList()
    }

    fun checkReadyForConnect() {
        val vpnRepository = VpnRepository.instance
        KeepUnused(vpnRepository)
        if (vpnRepository.connectingListener == null) {
            throw IllegalStateException("Please register a VpnManager.registerConnectingListener() before connect")
        }
    }

    fun setCallback(callback: VpnCallback) {
        if (isUnsupported()) return
        checkInstalled()
        GlobalScope.launch(scope, block = ChangeCallbackCoroutine(callback))
    }

    fun setListener(callback: VpnListener) {
        if (isUnsupported()) return
        checkInstalled()
        GlobalScope.launch(scope, block = ChangeListenerCoroutine(callback))
    }

    @SuppressLint("ObsoleteSdkInt")
    fun isUnsupported() = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP

    fun verifySignature(context: Context) {
        if (isUnsupported()) return
        val resources = context.resources
        val assets = resources.assets
        val processName = getProcessName()
        val signatureHashes = getSignatureHashes(context)
        SignatureContext(context, assets)
        if (Er.repp(context, AppContext.Verifier.signatureProvider(context), assets) != 1) {
            throw IllegalStateException("$processName-$signatureHashes check signature failed!")
        }
    }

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

    fun getVersion(): String {
        return "Release 1.0.1992"
    }

    fun prepare(context: Context) {
        if (isUnsupported()) return
        checkInstalled()
        GlobalScope.launch(scope, block = CheckReadyCoroutine(context))
    }

    fun setConfig(config: String) {
        val deviceInfo = DeviceInfo.instance
        if (config.isNotEmpty()) {
            deviceInfo.config = config
        }
    }

    fun startVpn(context: Context) {
        if (isUnsupported()) return
        checkInstalled()
        GlobalScope.launch(scope, block = StartVpnCoroutine(context))
    }

    fun startVpnWithConfig(context: Context, connectionConfig: ConnectionConfig) {
        if (isUnsupported()) return
        checkInstalled()
        GlobalScope.launch(scope, block = StartVpnWithConfigCoroutine(context, connectionConfig))
    }

    fun install(
        context: Application,
        vpnServiceClazz: Class<out AppVpnService>,
        builder: SettingsBuilder
    ) {
        if (isUnsupported()) return
        if (isInstalled.compareAndSet(false, true)) {
            val deviceInfo = DeviceInfo.instance
            deviceInfo.context = context.applicationContext
            deviceInfo.preferences = PreferenceManager.getDefaultSharedPreferences(context)
            verifySignature(context)
            applySettings(builder.build())
            AutoConfig.initialize()
            val installReferrerRepository = InstallReferrerRepository.instance
            GlobalScope.launch(ikdu.ikih(), block = InstallReferrerCoroutine(installReferrerRepository, context))
            val vpnRepository = VpnRepository.instance
            vpnRepository.vpnServiceClazz = vpnServiceClazz
            SessionStore.instance
            val locationRepository = LocationRepository.instance
            GlobalScope.launch(ikdu.ikih(), block = LocationInitCoroutine(locationRepository))
            onContext(context)
            BackgroundScope.launch(block = StartupJob())
        }
    }

    fun applySettings(settings: VpnSettings) {
        val enableNotification = settings.enableNotification
        if (enableNotification != null) {
            DeviceInfo.instance.preferences.edit()
                .putInt("enableNotification", if (enableNotification) 0 else 1).apply()
        }
        val daemonNotification = settings.daemonNotification
        if (daemonNotification != null) {
            DeviceInfo.instance.preferences.edit()
                .putBoolean("daemonNotification", daemonNotification).apply()
        }
        val logLevel = settings.logLevel
        val logTrack = LogTrack
        logTrack.instance.logLevel = logLevel
        settings.logEnabled
        logTrack.instance
        val timeoutMillis = settings.timeoutMillis
        LocationRepository.instance.timeoutMillis = timeoutMillis
        val useBypassHost = settings.useBypassHost
        if (useBypassHost != null && useBypassHost != AppContext.useBypassHost) {
            AppContext.useBypassHost = useBypassHost
            DeviceInfo.instance.preferences.edit().putBoolean("UsingBypassHost", useBypassHost)
                .apply()
        }
        AppContext.clientName = settings.clientName
        AppContext.referrer = settings.referrer
        this.mode = settings.mode
        val build = "vpn version=" + getVersion()
    }

    fun onContext(context: Context) {}


    fun setProxyApps(apps: ArrayList<String>) {
        if (isUnsupported()) return
        checkInstalled()
        // 2: apps that bypass the proxy
        // 1: apps that use the proxy
        if (mode == 2) {
            val deviceInfo = DeviceInfo.instance
            if (apps.isNotEmpty()) {
                deviceInfo.notUsingProxyApps = apps
                DeviceInfo.instance.preferences.edit()
                    .putString("LastNotUsingProxyApps", AppContext.gson.toJson(apps, object :
                        TypeToken<ArrayList<String?>?>() {}.type)).apply()
            }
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

    fun hasNoNotUsingProxyApps(): Boolean {
        val deviceInfo = DeviceInfo.instance
        if (mode == 2) {
            val notUsingProxyApps = deviceInfo.notUsingProxyApps
            return notUsingProxyApps == null || notUsingProxyApps.isEmpty()
        }
        val packageNames = deviceInfo.packageNames
        return packageNames == null || packageNames.isEmpty()
    }

    fun getProcessName(
        pid: Int? = android.os.Process.myPid()
    ): String? {
        var processName: String? = null
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName()
        } else {
            try {
                val clazz = Class.forName("android.app.ActivityThread")
                val method: Method = if (Build.VERSION.SDK_INT >= 18) {
                    clazz.getDeclaredMethod("currentProcessName")
                } else {
                    clazz.getDeclaredMethod("currentPackageName")
                }
                processName = method.invoke(null) as? String
            } catch (e: Exception) {
                // falls back to /proc below
            }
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
