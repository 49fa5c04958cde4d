/*
 * Reacts to notifications on the three RemoteConfigCache URIs. A success notice queues
 * ConfigReloadTask on TaskExecutor, so the file read runs off the handler's thread. A failure
 * notice calls ConfigSync.onUpdateFailed, and a reset notice calls ConfigSync.onReset.
 * Self-originated changes are dropped, and any other URI is ignored.
 */
package app.sdk.feature.config.ipc

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import app.sdk.feature.config.sync.ConfigSync
import app.sdk.common.util.thread.executor.TaskExecutor
import lib.core.base.common.support.util.PLog

/**
 * A config content observer which handles config updates.
 */
internal class ConfigUriObserver constructor(
    handler: Handler
): ContentObserver(handler) {

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        if (selfChange) {
            // We only care about other process
            return
        }
        PLog.info("config", "uri = $uri selfChange = $selfChange")
        // Reload the config file
        when(uri) {
            RemoteConfigCache.updateSuccUri -> TaskExecutor.execute(ConfigReloadTask)
            RemoteConfigCache.updateFailUri -> ConfigSync.onUpdateFailed()
            RemoteConfigCache.resetConfigUri -> ConfigSync.onReset()
        }
    }

}
