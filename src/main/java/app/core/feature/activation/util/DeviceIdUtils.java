package app.core.feature.activation.util;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIdUtils {
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
