package sdk.core.common.android.util;

import android.content.Context;
import android.os.Build;

public final class DeviceUtils {
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
