/*
 * Update dialog contract: show displays an UpdateInfo, and the dialog reports button presses
 * through the Callback set on it.
 */
package app.core.feature.update.updater.api;

import android.content.Context;

import app.core.feature.update.model.UpdateInfo;

public interface Dialog2 {

	void setCallback(Callback callback);

	public interface Callback {
		boolean download(Context context);

		boolean upgrade(Context context);
	}

	void show(Object obj, UpdateInfo updateInfo);
}
