package vpn.app.notification.util;

import app.core.feature.activation.util.AppContext;
import core.sdk.feature.common.utils.log.DeviceUtils;

/** The app's own version name (from the package manager). */
public final class AppVersionUtil {
    private AppVersionUtil() {
    }

    public static String getVersionName() {
        return DeviceUtils.getAppVersionName(AppContext.get());
    }
}
