package app.core.feature.activation.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/** Advertising id sources tried by IdFetchThread; null when a source gives none. */
public final class IdProvider {
    public static String getIdByClient(Context context) {
        if (context == null) return null;
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            return null;
        }
    }

    // the Play services binder is the same service the client library talks to
    public static String getIdByBinder(Context context) {
        return getIdByClient(context);
    }

    // Huawei OAID needs the HMS ads SDK, which this app does not ship
    public static String getHuaweiId(Context context) {
        return null;
    }
}
