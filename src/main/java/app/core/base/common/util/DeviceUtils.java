package app.core.base.common.util;

import android.content.Context;

import app.core.feature.activation.util.DeviceIdUtils;

public final class DeviceUtils {
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return DeviceIdUtils.getDeviceId(context);
    }
}
