/*
 * Downloads an update APK through the system DownloadManager and reports the result to a listener.
 * download first reuses a file already saved under the app's external files directory for that
 * version. Otherwise it enqueues a download to that file and registers a one-off receiver. On the
 * matching completion broadcast, the receiver reads the download's status and passes either the
 * local path or a failure message to the listener. setListener must be called before download.
 */
package com.lorririx.feature.update.impl

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.MimeTypeMap

import com.lorririx.feature.update.R

import app.core.feature.update.model.DownloadInfo
import app.core.feature.update.updater.api.Downloader

import java.io.File

class DefaultDownloaderImpl : Downloader {


    /**
     * Reading this before setListener throws UninitializedPropertyAccessException.
     */
    private lateinit var downloadCb: Downloader.Listener

    override fun setListener(cb: Downloader.Listener) {
        downloadCb = cb
    }

    override fun download(context: Context, downloadInfo: DownloadInfo) {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // 如果文件已存在，就直接回调下载成功
        val file = File(context.getExternalFilesDir(null),"upgrade_${downloadInfo.version}.apk")
        // The existing file is reported as a success without checking whether it is complete.
        if (file.exists()) {
            val path = file.path
            downloadCb.onDownloadSuccess(context,path)
            return
        }
        val request = DownloadManager.Request(Uri.parse(downloadInfo.url))
        request.setTitle(context.getString(R.string.app_name))
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // May pass null when the URL has no known extension.
        request.setMimeType(getMimeType(downloadInfo.url))
        request.setDestinationUri(Uri.fromFile(file))
        val downloadId = downloadManager.enqueue(request)
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        val registerContext = context
        // The receiver is registered on the caller's context and stays registered until the
        // broadcast for this download id arrives.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // Broadcasts for other downloads are ignored; a missing id extra reads as 0.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action &&
                    intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) == downloadId
                ) {
                    // The receiver is unregistered through the context it was registered on, not
                    // the one passed to onReceive.
                    registerContext.unregisterReceiver(this)
                    val query = DownloadManager.Query()
                    query.setFilterById(downloadId)
                    val cursor = downloadManager.query(query)
                    // If the query returns no row, no callback is made.
                    if (cursor.moveToFirst()) {
                        val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            val uri = cursor.getString(
                                cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                            )
                            // The local URI is a file URI, so its path is the filesystem path
                            // given to the listener.
                            val filePath = Uri.parse(uri).path
                            if (filePath != null) {
                                downloadCb.onDownloadSuccess(context,filePath)
                            } else {
                                downloadCb.onDownloadFail(context, "download success but file path is empty $uri")
                            }
                        } else {
                            // Any status other than successful is reported as a failure that
                            // carries the COLUMN_REASON value.
                            val reasonIdx = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
                            downloadCb.onDownloadFail(context, "download http error code $reasonIdx")
                        }
                    }
                }
            }
        }, filter)
    }

    private fun getMimeType(url: String): String? {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }
}
