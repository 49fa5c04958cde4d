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

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    // Google Play is there to open a store link
    public static boolean isGooglePlayAvailable(Context context) {
        return isInstalled(context, "com.android.vending");
    }

    // Starts the launcher activity of an installed package
    public static boolean launchApp(Context context, String packageName) {
        android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
