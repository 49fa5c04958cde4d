/*
 * Relays config updates between processes through a ContentProvider addressed by the app's package
 * name. init must run first: it stores the setting, resolves the shared cache file and, once only,
 * registers ConfigUriObserver for the success, failure and reset URIs. resetConfig requests a
 * fetch by inserting on the fetch URI. If the insert and then a delete both throw, the main
 * process switches to a local fallback with a PeriodicTask and ConfigSync.fallback. saveConfigData
 * writes the cache file and then notifies the success URI, while notifyUpdateFailed notifies the
 * failure URI; each notification runs on TaskExecutor.
 */
package app.sdk.feature.config.ipc

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Process
import androidx.annotation.WorkerThread
import app.sdk.feature.host.locator.ParamsLocator
import app.sdk.remote.config.ConfigFileUtils
import app.sdk.remote.config.PeriodicTask
import app.sdk.feature.config.sync.ConfigSync
import app.sdk.common.util.thread.executor.TaskExecutor
import sdk.base.module.config.setting.ConfigSetting
import java.io.File

/**
 * Remote Config IPC Cache. Use ContentObserver and ContentProvider for IPC implementation.
 */
internal object RemoteConfigCache {

    // Set after init call
    @SuppressLint("StaticFieldLeak")
    private var setting: ConfigSetting? = null

    // The config in IPC storage
    internal var cacheFile: File? = null
        /**
         * Only init assigns it, so it stays null until init runs, and ConfigReloadTask then finds
         * nothing to read.
         */
        private set

    // True if the fallback is enabled
    private var fallbackEnabled = false
    // True if the fallback task is started
    private var fallbackStarted = false

    // True if init is called
    private var initialized = false

    // Periodic update task
    private var cache: PeriodicTask? = null

    // 请求拉取配置的 Uri
    private val fetchUpdateUri by lazy { buildUri("fetch_update") }
    // 配置改变时的通知 Uri（加载成功的情况）
    internal val updateSuccUri by lazy { buildUri("update_succ") }
    // 配置改变时的通知 Uri（加载失败的情况）
    internal val updateFailUri by lazy { buildUri("update_fail") }
    // 重置配置时的通知 Uri
    internal val resetConfigUri by lazy { buildUri("reset_config") }

    /**
     * ConfigUriObserver handles broadcast update.
     */
    private val mObserver = ConfigUriObserver(ConfigFileUtils.getMainHandler())

    /**
     * Build Uri.
     *
     * @return the uri instance
     */
    private fun buildUri(path: String): Uri {
        if (setting == null) {
            ConfigFileUtils.checkNotEmpty(true, "please call init first!")
        }
        return Uri.parse(
            "content://" + setting!!.context.packageName
                    + ".RemoteConfigProvider/" + path
        )
    }

    /**
     * Reset the config, which means we should start fetching new config.
     */
    fun resetConfig() {
        // Once enableFallback has run in this process, every later reset goes straight to the
        // local fallback and never touches the provider again.
        if (fallbackEnabled) {
            // The fallback is enabled due to previous failure
            ConfigSync.fallback()
            return
        }
        if (setting == null || setting!!.context == null) {
            return
        }
        val context = setting!!.context!!
        try {
            // The insert carries no values; reaching the fetch URI is itself the request.
            context.contentResolver.insert(fetchUpdateUri, ContentValues())
        } catch (e: Exception) {
            // Each failed attempt commits its own event: ipc_insert here, and ipc_delete below if
            // the second attempt also throws.
            val insertEvent = ParamsLocator.getParams("config_ipc_exception")
            insertEvent.add("item_type", "ipc_insert")
            insertEvent.add("reason", e.toString())
            insertEvent.commit()

            // A delete on the same URI is a second attempt to reach the provider; only if it also
            // throws is the provider treated as unusable.
            try {
                context.contentResolver.delete(fetchUpdateUri, null, null)
            } catch (e1: Exception) {
                // The ContentProvider is not working, just enable the fallback in main process
                val isMainProcess = isMainProcess(context)
                // Other processes only report the failure, so only the main process starts the
                // periodic fallback.
                if (isMainProcess) {
                    enableFallback()
                    ConfigSync.fallback()
                }
                val deleteEvent = ParamsLocator.getParams("config_ipc_exception")
                deleteEvent.add("item_type", "ipc_delete")
                deleteEvent.add("reason", e1.toString())
                deleteEvent.commit()
            }

        }

    }

    /**
     * Enable the fallback.
     */
    private fun enableFallback() {
        // fallbackStarted keeps repeated provider failures from creating a second PeriodicTask.
        if (fallbackStarted) {
            return
        }
        fallbackStarted = true
        fallbackEnabled = true
        cache = PeriodicTask()
        if (setting != null) {
            cache!!.start(setting!!.fetchIntervalInSeconds)
        }
    }

    /**
     * Looks for a running process with this pid whose name equals the package name. Any exception,
     * including one from iterating a null process list, yields false.
     */
    private fun isMainProcess(context: Context): Boolean {
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val myPid = Process.myPid()
            val mainProcessName = context.packageName
            val activityManagerRunningAppProcesses = am.runningAppProcesses

            for (info in activityManagerRunningAppProcesses) {
                if (info.pid == myPid && mainProcessName == info.processName) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Initialize the internal config cache.
     *
     * @param setting remote config setting
     */
    fun init(setting: ConfigSetting) {
        RemoteConfigCache.setting = setting

        val context = setting.context
        cacheFile = resolveCacheFile(context)

        // initialized makes a repeat call replace the setting and cache file without registering
        // the observer a second time.
        if (!initialized) {
            initialized = true
            context.contentResolver.registerContentObserver(updateSuccUri, true, mObserver)
            context.contentResolver.registerContentObserver(updateFailUri, true, mObserver)
            context.contentResolver.registerContentObserver(resetConfigUri, true, mObserver)
            cache?.start(setting.fetchIntervalInSeconds)
        }
    }

    /**
     * Prefers the app's external files dir and uses the internal filesDir when that is null or
     * throws. Either way the result is <dir>/config/conf_ipc_update_cache.
     */
    private fun resolveCacheFile(context: Context): File {
        var baseDir: File? = null
        try {
            baseDir = context.getExternalFilesDir(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val extDir: File

        // Backup to internal dir if external fail
        if (baseDir == null) {
            extDir = context.filesDir
        } else {
            extDir = baseDir
        }

        var configDir = File(extDir, "config")
        if (!configDir.exists()) {
            configDir.mkdirs()
        }
        return File(configDir, "conf_ipc_update_cache")
    }

    @WorkerThread
    fun saveConfigData(data: String) {
        // The file is written before the notification so that a process reloading on update_succ
        // reads the new text. With no cache file, only the notification goes out.
        if (cacheFile != null) {
            ConfigFileUtils.writeText(data, cacheFile!!)
        }

        val setting = this.setting
        if (setting != null) {
            val context = setting.context
            if (context != null) {
                // Naming mObserver as the source marks the change as self-caused for this
                // process's observer, and onChange returns early on self changes, so only other
                // processes reload. A failing notify is swallowed.
                TaskExecutor.execute(Runnable {
                    try {
                        context.contentResolver.notifyChange(updateSuccUri, mObserver)
                    } catch (ignored: Exception) {
                    }
                })
            }
        }
    }

    /**
     * Does the notification half of saveConfigData for the failure URI, with no file write.
     */
    fun notifyUpdateFailed() {
        val setting = this.setting
        if (setting != null) {
            val context = setting.context
            if (context != null) {
                TaskExecutor.execute(Runnable {
                    try {
                        context.contentResolver.notifyChange(updateFailUri, mObserver)
                    } catch (ignored: Exception) {
                    }
                })
            }
        }
    }

}
