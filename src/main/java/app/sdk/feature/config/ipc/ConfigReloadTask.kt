/*
 * Rereads the cross-process cache file and hands its text to ConfigSync.parse, skipping the parse
 * when no file is resolved or the read yields null.
 */
package app.sdk.feature.config.ipc

import app.sdk.remote.config.ConfigFileUtils
import app.sdk.feature.config.sync.ConfigSync

/**
 * Reload config task.
 */
internal object ConfigReloadTask : Runnable {

    override fun run() {
        var data: String? = null
        if (RemoteConfigCache.cacheFile != null) {
            data = ConfigFileUtils.readText(RemoteConfigCache.cacheFile!!)
        }
        if (data != null) {
            ConfigSync.parse(data)
        }
    }

}
