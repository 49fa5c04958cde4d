package app.core.feature.update.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.feature.update.util.install.Installer;

/** Upgrade paths of the update dialog: a downloaded APK, or the app's page in the store. */
public final class ApkInstaller {
    public static final ApkInstaller INSTANCE = new ApkInstaller();

    public final boolean installFromPath(Context context, String path) {
        return Installer.install(context, path);
    }

    public final boolean installPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
