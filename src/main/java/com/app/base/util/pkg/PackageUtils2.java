package com.app.base.util.pkg;

import android.content.Context;
import android.content.pm.PackageManager;

/** Installed-package checks: the share target (WhatsApp) and the store that can upgrade the app. */
public final class PackageUtils2 {
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // versionCode of an installed package, -1 when absent
    public static long getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    // "Upgrade" opens the Play Store page; without the store the APK is downloaded instead
    public static boolean canUpgrade(Context context) {
        return isInstalled(context, "com.android.vending");
    }
}
