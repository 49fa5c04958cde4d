/*
 * Read-only update settings read by Updater and DialogCallback; for the file path, package name
 * and URL, an empty string means not set.
 */
package app.core.feature.update.updater.api;

import app.core.feature.update.model.UpdateStrategy;

public interface UpdateConfig {
	String getDescription();

	String getFilePath();

	String getMd5();

	String getPackageName();

	UpdateStrategy getStrategy();

	String getTitle();

	String getUrl();

	long getVersionCode();

	String getVersionName();

	boolean isForce();

	boolean isUpdate();
}
