package core.sdk.common.base.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/** SIM / network country and operator of the device ("" when unknown). */
public class CarrierUtils {

    public static String getCountry(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) return "";
        String country = tm.getSimCountryIso();
        if (country == null || country.isEmpty()) country = tm.getNetworkCountryIso();
        return country == null ? "" : country.toUpperCase();
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            return null;
        }
    }
}
