/*
 * Runs the app's startup sequence as a singleton. startInit builds the network public parameters.
 * It then launches an IO coroutine for device preparation, optional activation, AppStarter and the
 * crash logger, and sets up remote config on the calling thread. When prior is true it also
 * schedules ad, feedback and VPN SDK setup. initVpnSdk stores its outcome in initState and reports
 * it to the single callback set by registerInitCallback. Progress markers go to InitReporter
 * through recordEvent.
 */
package app.core.logic

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import app.base.core.common.log.Logger
import app.core.feature.activation.util.AppContext
import app.client.common.env.task.scheduler.RequestLogger
import sdk.base.module.config.setting.SettingManager
import sdk.base.module.config.setting.ConfigSetting
import app.nemo.feature.net.request.PublicParamsProvider
import framework.module.service.registry.ServiceRegistry
import app.core.logic.manager.AdHelper
import app.platform.vpn.provider.CrashReportLogger
import com.app.logic.main.utils.ConnectConfig
import ikil.ikiq.ikij.ikim.ikik.InitReporter
import vpn.app.notification.helper.CrashLogger
import app.client.logic.helper.DeviceInfo
import app.client.logic.helper.DirectoryHelper
import vpn.app.notification.helper.AppPref
import app.core.logic.PublicParams
import client.vpn.sdk.exposed.ServerOptionsBuilder
import vpn.sdk.exposed.api.VpnManager
import com.lorririx.feature.feedback.network.FeedbackNetworkManager
import com.lorririx.feature.network.publish.config.AppNetConfig
import com.lorririx.logic.VpnAppService
import com.lorririx.logic.VpnApplication
import com.lorririx.logic.main.SpeedTestFragment
import com.lorririx.logic.main.model.AppProxyModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object InitHelper : Logger {

    // 0 未初始化, 1 初始化成功，-1 初始化失败
    var initState = 0
        private set
    /**
     * Holds one callback only; it is invoked on whichever thread runs initVpnSdk and is not
     * cleared afterwards, so it can fire again if initVpnSdk is called again.
     */
    private var initCallback: ((success: Boolean) -> Unit)? = null

    /**
     * Bound to the main looper, so blocks passed to postDelayed run on the main thread whatever
     * thread posts them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    val serverHost = "https://api.backend.example"
    private val feedbackBaseUrl = serverHost
    private val uploadPath: String = "/sapi/media/mw/upload_tmp"
    private val feedbackPath: String = "/api/feedback/feedback/add_feedback"
    private val configPath: String = "/api/appconfig/config/get"

    override val TAG: String = "init-helper"

    private fun recordEvent(content: String) {
        InitReporter.reportState(content)
    }

    /**
     * Replaces any earlier callback and does not fire retroactively, so a caller registering after
     * initVpnSdk finished must read initState instead.
     */
    fun registerInitCallback(cb: (success: Boolean) -> Unit) {
        initCallback = cb
    }

    /**
     * Ads and the VPN SDK go through RequestLogger.schedule with arguments 1 and 3, while feedback
     * is posted 1000 ms later on the main handler and then moved to an IO coroutine; this code
     * does not fix the order between these three.
     */
    private fun scheduleStartupTasks() {
        RequestLogger.schedule(1) {
            logInfo("init ad manager")
            recordEvent("ad-manager-start")
            AdHelper.INSTANCE.initAds(VpnApplication.instance)
            recordEvent("ad-manager")
            logDebug("init ad end")
        }

        postDelayed(1_000) {
            GlobalScope.launch(Dispatchers.IO) {
                logDebug("init initFeedback")
                initFeedback()
                recordEvent("feedback")
            }
        }

        RequestLogger.schedule(3) {
            recordEvent("vpn-sdk-start")
            initVpnSdk()
            recordEvent("vpn-sdk-end")
            // Runs whether the SDK install succeeded or failed, because initVpnSdk catches its own
            // errors and always returns normally.
            postDelayed(500) {
                logInfo("init loadAppInfos")
                AppProxyModel.getInstance().loadAppInfos()
            }
        }
    }

    /**
     * getPackageInfo on the app's own package can throw; startInit catches this, which also skips
     * launching its IO coroutine.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun initNetConfig() {
        val builder = AppNetConfig.Builder("shoora")
            .configCrashReporter(CrashReportLogger())
            .configParamProvider(PublicParams.INSTANCE)

        // A non-numeric bucket makes toInt throw, which aborts the rest of initNetConfig; when
        // developer mode is off or the bucket is empty, the stored value is cleared.
        if (AppPref.developerMode && AppPref.developerBucket.isNotEmpty()) {
            builder.debugBucketID(AppPref.developerBucket.toInt())
        } else {
            AppPref.developerBucket = ""
        }
        val config = builder.build()

        // The built config is handed to the provider first; the install time and country are added
        // to PublicParams afterwards.
        ServiceRegistry.getService(PublicParamsProvider::class.java).setConfig(config)
        PublicParams.INSTANCE.putParam(
            "dev_first_install_time",
            VpnApplication.instance.packageManager.getPackageInfo(
                VpnApplication.instance.packageName,
                0
            ).firstInstallTime.toString()
        )

        // The country override is sent as "cou" only in developer mode; otherwise the stored value
        // is cleared.
        if (AppPref.developerMode && AppPref.developerCountry.isNotEmpty()) {
            PublicParams.INSTANCE.putParam(
                "cou",
                AppPref.developerCountry
            )
        } else {
            AppPref.developerCountry = ""
        }
    }

    private fun initRemoteConfig() {
        val c = SettingManager.INSTANCE
        val serverUrl = serverHost
        val path: String = configPath

        val mc = c
        val host = serverUrl
        val app = VpnApplication.instance!!
        val config = ConfigSetting.Builder(
            app.applicationContext).apply {
            setServerHost(host)
            setServerPath(path)
            // 15 * 60 gives 900 seconds between remote config fetches.
            setFetchIntervalInSeconds(15 * 60L)
        }.build()
        mc.init(config)

    }

    fun initVpnSdk() {
        try {
            // The timeout is configured in seconds and converted here, e.g. a connectTimeout of 10
            // becomes 10000 ms; connection is retried up to 4 attempts.
            VpnManager.install(
                VpnApplication.instance, VpnAppService::class.java, ServerOptionsBuilder().apply {
                    setAutoConnect(true)
                    setMaxAttempts(4)
                    setTimeoutMillis(ConnectConfig.connectTimeout * 1000L)
                }
            )
                // A cached server config is applied only when readCache returns one; otherwise the
                // SDK keeps its own default.
                val info = SpeedTestFragment.readCache("serverConfig")
                if (info != null) {
                    VpnManager.setConfig(info)
                }
                // Mode 1 when the notification switch is on, otherwise 2.
                VpnManager.setMode(if (AppPref.notificationSwitch) 1 else 2)
            initState = 1
            initCallback?.invoke(true)
        } catch (tr: Throwable) {
            // Any Throwable, including one from install, marks initState as -1 and reports false.
            log("init vpn sdk", tr)
            initState = -1
            initCallback?.invoke(false)
        }

        // 延迟 15 秒后向 VPN 服务发送 process_log 命令
        GlobalScope.launch(Dispatchers.IO) {
            delay(15_000)
            val intent = Intent("com.fast.vpn.icescream.proxy.VPN_SERVICE_RECEIVER")
            intent.putExtra("key_cmd", "process_log")
            VpnApplication.instance.sendBroadcast(intent)
        }
    }

    /**
     * Wraps the lambda in a Runnable and schedules it on the main handler.
     */
    private fun postDelayed(delayMillis: Long, block: (() -> Unit)?) {
        mainHandler.postDelayed(block?.let {
            Runnable(it)
        }, delayMillis)
    }

    fun initFeedback() {
        FeedbackNetworkManager.INSTANCE.init(
            feedbackBaseUrl,
            feedbackPath,
            uploadPath,
                DirectoryHelper.getLogDir(AppContext.get()).absolutePath
            )
    }

    /**
     * Each stage has its own try, so a failed network config still lets remote config run. prior
     * gates both activation and scheduleStartupTasks. Remote config runs on the caller's thread
     * while the IO coroutine proceeds in parallel.
     */
    fun startInit(prior: Boolean) {
        InitReporter.start()
        try {
            initNetConfig()
            GlobalScope.launch(Dispatchers.IO) {
                DeviceInfo.prepare()
                if (prior) {
                    RequestLogger.schedule(1) {
                        logInfo("init startAppActivation")
                        DeviceInfo.startAppActivation()
                    }
                }
                AppStarter.start()
                // Keeps a crash-logger failure inside the coroutine, so it is logged and does not
                // escape the coroutine.
                try {
                    recordEvent("activation")
                    CrashLogger.init()
                    recordEvent("bugly")
                } catch (tr: Throwable) {
                    logError("initFabric error", tr)
                }
            }
        } catch (tr: Throwable) {
            logError("initActivation", tr)
        }

        try {
            initRemoteConfig()
            recordEvent("remote-config")
        } catch (tr: Throwable) {
            logError("initFabric error", tr)
        }

        if (prior) {
            scheduleStartupTasks()
        }
    }
}
