/*
 * Receives download results from the configured Downloader and records each one as a state event.
 * It then passes the result on to each listener in Updater's shared static list, in list order.
 */
package app.core.feature.update.updater;

import android.content.Context;

import app.core.feature.update.util.Tracker2;
import app.core.feature.update.util.install.Installer;
import app.core.feature.update.updater.api.Downloader;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class DownloadListener implements Downloader.Listener {

	public final Updater.Config config;

	public DownloadListener(Updater.Config config2) {
		this.config = config2;
	}

	@Override
	public void onDownloadFail(Context context, String reason) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(reason, "reason");
		Tracker2.INSTANCE.trackState("download_fail");
		// Forwarding comes after tracking, so outside listeners hear of a failure only after it
		// has been logged.
		Iterator<Downloader.Listener> it = Updater.getListeners(Updater.INSTANCE).iterator();
		while (it.hasNext()) {
			it.next().onDownloadFail(context, reason);
		}
	}

	@Override
	public void onDownloadSuccess(Context context, String path) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(path, "path");
		Tracker2.INSTANCE.trackState("download_suc");
		// Installs the downloaded file right away when enabled in the config
		if (this.config.isEnabled()) {
			Installer.install(context, path);
		}
		// The install call runs before any listener is told, so listeners are notified only after
		// Installer.install returns.
		Iterator<Downloader.Listener> it = Updater.getListeners(Updater.INSTANCE).iterator();
		while (it.hasNext()) {
			it.next().onDownloadSuccess(context, path);
		}
	}
}
