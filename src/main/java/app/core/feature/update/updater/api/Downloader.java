/*
 * Download contract: download starts fetching a DownloadInfo, and results arrive through the
 * Listener, whose success call carries the file path.
 */
package app.core.feature.update.updater.api;

import android.content.Context;

import app.core.feature.update.model.DownloadInfo;

public interface Downloader {

	void download(Context context, DownloadInfo downloadInfo);

	void setListener(Listener listener);

	public interface Listener {

		void onDownloadFail(Context context, String str);

		void onDownloadSuccess(Context context, String str);
	}
}
