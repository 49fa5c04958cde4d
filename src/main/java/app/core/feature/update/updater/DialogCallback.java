/*
 * Handles the two buttons of the update dialog: upgrade installs a package that is already on
 * hand, and download passes the configured URL to the downloader. Both read the UpdateConfig of
 * the Config given to the constructor. Both record a click through Tracker2 before doing anything
 * else, so a click is recorded even when nothing happens.
 */
package app.core.feature.update.updater;

import android.content.Context;
import android.widget.Toast;

import com.lorririx.feature.update.R;

import app.core.feature.update.model.DownloadInfo;
import app.core.feature.update.util.ApkInstaller;
import app.core.feature.update.util.Tracker2;
import app.core.feature.update.updater.api.Dialog2;
import app.core.feature.update.updater.api.UpdateConfig;

import kotlin.jvm.internal.Intrinsics;

public final class DialogCallback implements Dialog2.Callback {

    public final Updater.Config config;

    public DialogCallback(Updater.Config config2) {
        this.config = config2;
    }

    @Override
    public boolean upgrade(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Tracker2.INSTANCE.trackClick("upgrade");
        UpdateConfig updateConfig = this.config.getUpdateConfig();
        String filePath = updateConfig.getFilePath();
        // A non-empty file path wins over any package name; the package branch runs only when the
        // path is empty.
        if (filePath.length() > 0) {
            return ApkInstaller.INSTANCE.installFromPath(context, filePath);
        }
        ApkInstaller apkInstaller = ApkInstaller.INSTANCE;
        // An empty configured package name falls back to the calling app's own package, so ""
        // becomes context.getPackageName().
        String packageName = updateConfig.getPackageName().length() > 0 ? updateConfig.getPackageName() : context.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "if (updateConfig.getPack\u2026 else context.packageName");
        return apkInstaller.installPackage(context, packageName);
    }

    @Override
    public boolean download(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Tracker2.INSTANCE.trackClick("download");
        UpdateConfig updateConfig = this.config.getUpdateConfig();
        String url = updateConfig.getUrl();
        // With an empty URL nothing is downloaded, no toast appears and the method returns false.
        if (url.length() > 0) {
            DownloadInfo downloadInfo = new DownloadInfo(url, updateConfig.getMd5(), updateConfig.getVersionCode());
            this.config.getDownloader().download(context, downloadInfo);
            Toast.makeText(context, R.string.updater_start_download, Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }
}
