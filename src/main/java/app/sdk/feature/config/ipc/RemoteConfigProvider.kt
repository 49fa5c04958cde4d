package app.sdk.feature.config.ipc

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.sdk.common.util.thread.executor.TaskExecutor
import app.sdk.remote.config.PeriodicTask
import app.sdk.remote.config.RemoteConfigManager

/**
 * content://<pkg>.RemoteConfigProvider: runs in the main process; an insert on `fetch_update`
 * (RemoteConfigCache.resetConfig from any process) fetches the config here and starts the periodic refresh.
 */
class RemoteConfigProvider : ContentProvider() {

    private val periodicTask = PeriodicTask()
    private var periodicStarted = false

    override fun onCreate(): Boolean = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (uri.lastPathSegment == "fetch_update") {
            TaskExecutor.execute { RemoteConfigManager.INSTANCE.fetch() }
            val setting = RemoteConfigManager.INSTANCE.setting
            if (!periodicStarted && setting != null) {
                periodicStarted = true
                periodicTask.start(setting.fetchIntervalInSeconds)
            }
        }
        return uri
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null
}
