/*
 * Fetches an update package through the system DownloadManager into the app's external files
 * directory and reports the outcome to a single Downloader.Listener. The download method either
 * reports a file that already exists right away, or enqueues a request and registers a receiver
 * for completion broadcasts. That receiver reacts only to its own download id. It reads the status
 * through a DownloadManager query, reports success or failure, and then calls unregister, which
 * removes the receiver and drops the listener. The listener must therefore be set before each
 * download.
 */
package com.lorririx.logic.impl

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.MimeTypeMap

import com.lorririx.logic.R

import lib.app.support.base.ui.showToast
import app.core.feature.update.updater.api.Downloader

import java.io.File

class VpnDownloaderImpl {
    /**
     * Cleared by unregister after each finished download, so it has to be set again before the
     * next one.
     */
    private var callback: Downloader.Listener? = null

    fun setCallback(cb: Downloader.Listener) {
        callback = cb
    }

    /**
     * Same effect as setCallback.
     */
    fun setDownloadListener(cb: Downloader.Listener) = setCallback(cb)

    /**
     * Private shortcuts that forward to the listener's onDownloadSuccess and onDownloadFail.
     */
    private fun Downloader.Listener.onSuccess(context: Context, path: String) = onDownloadSuccess(context, path)

    private fun Downloader.Listener.onFailure(context: Context, reason: String) = onDownloadFail(context, reason)

    fun download(context: Context, fileName: String, downloadUrl: String) {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // ".apk" is appended to the name. For example, "update" becomes update.apk in the external
        // files directory.
        val file = File(context.getExternalFilesDir(null), "$fileName.apk")
        // An already downloaded package is handed over without downloading again
        if (file.exists()) {
            callback?.onSuccess(context, file.path)
            return
        }
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
        request.setTitle(fileName)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The type is taken from the URL's extension and is null when the extension is not
        // recognised.
        request.setMimeType(getMimeType(downloadUrl))
        request.setDestinationUri(Uri.fromFile(file))
        val downloadId = downloadManager.enqueue(request)
        showToast(context, context.getString(R.string.vpn_update_start_upgrading))
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE)
                                as DownloadManager
                        // Defaults to 0 when the broadcast carries no id.
                        val longExtra = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, 0L
                        )
                        // Completion broadcasts for other downloads are ignored, and the receiver
                        // stays registered.
                        if (longExtra == downloadId) {
                            val query = DownloadManager.Query()
                            query.setFilterById(downloadId)
                            val cursor = dm.query(query)
                            // An empty result means the download entry no longer exists, which is
                            // reported as a cancel.
                            if (cursor.moveToFirst()) {
                                if (cursor.getInt(
                                        cursor.getColumnIndex(
                                            DownloadManager.COLUMN_STATUS
                                        )
                                    ) == DownloadManager.STATUS_SUCCESSFUL
                                ) {
                                    val string = cursor.getString(
                                        cursor.getColumnIndex(
                                            DownloadManager.COLUMN_LOCAL_URI
                                        )
                                    )
                                    val uri = Uri.parse(string)
                                    // COLUMN_LOCAL_URI holds a URI string, and only its path part
                                    // is given to the listener.
                                    val localPath = uri.path
                                    if (localPath != null) {
                                        callback?.onSuccess(
                                            context, localPath,
                                        )
                                    } else {
                                        callback?.onFailure(
                                            context,
                                            "download success but file path is empty $string",
                                        )
                                    }
                                } else {
                                    // COLUMN_REASON holds either an HTTP status or a
                                    // DownloadManager error constant, and both appear in the
                                    // message as "http error code".
                                    val reason = cursor.getInt(
                                        cursor.getColumnIndex(
                                            DownloadManager.COLUMN_REASON
                                        )
                                    )
                                    callback?.onFailure(context, "download http error code $reason")
                                }
                            } else {
                                callback?.onFailure(context, "user cancel")
                            }
                            // Reached only for the matching id, whatever the outcome, so each
                            // download reports exactly once.
                            unregister(context, this)
                        }
                    }
                }
            }
        }, filter)
    }

    fun unregister(context: Context, receiver: BroadcastReceiver?) {
        // Clearing the callback means a later result from this instance reaches no one until a new
        // listener is set.
        callback = null
        receiver?.let {
            context.unregisterReceiver(it)
        }
    }

    /**
     * Returns null when the URL has no extension or the extension is unknown.
     */
    fun getMimeType(url: String) = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
        MimeTypeMap.getFileExtensionFromUrl(
            url
        )
    )
}
