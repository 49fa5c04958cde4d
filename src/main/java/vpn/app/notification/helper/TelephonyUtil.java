/*
 * Reads carrier and country details from the telephony service, returning null or an empty string
 * instead of throwing when the service is missing or a call fails. getCountryCode falls back from
 * SIM to network to default locale.
 */
package vpn.app.notification.helper;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class TelephonyUtil {

    public TelephonyUtil() {
    }

    /**
     * 读取网络运营商代码，manager 为空或读取异常时返回 null
     */
    public static String safeGetNetworkOperator(TelephonyManager manager) {
        // A null manager returns null without a call; getNetworkOperator reaches this with null
        // when the service lookup failed.
        String networkOperator = null;
        if (manager == null) {
            return networkOperator;
        }

        try {
            networkOperator = manager.getNetworkOperator();
        } catch (Exception e) {
            Log.e("error", "error", e);
        }
        return networkOperator;
    }

    /**
     * 得到当前的手机网络运营商
     *
     * @return 网络运营商代码，获取失败时返回 null
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        return safeGetNetworkOperator(tm);
    }

    /**
     * get TelephonyManager
     *
     * @return TelephonyManager
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        // Exceptions from the lookup are logged and give null, which callers here check before
        // use.
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context
                    .TELEPHONY_SERVICE);
        } catch (Exception e) {
            Log.e("error", "error", e);
        }
        return telephonyManager;
    }

    /**
     * 依次取 SIM 卡国家码、网络国家码、系统地区，都没有时返回空串
     */
    public static String getCountryCode(Context context) {
        // Example: with an empty SIM code and network code "us", the result is "us"; with both
        // empty and a default locale of en_GB, it is "GB".
        String countryCodeValue = "";

        try {
            TelephonyManager tmNew = getTelephonyManager(context);
            if (tmNew == null) {
                return countryCodeValue;
            }

            String simCountryIso = tmNew.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountryIso)) {
                countryCodeValue = simCountryIso;
                return countryCodeValue;
            }
            String networkCountryIso = tmNew.getNetworkCountryIso();
            if (!TextUtils.isEmpty(networkCountryIso)) {
                countryCodeValue = networkCountryIso;
                return countryCodeValue;
            } else {
                // TelephonyManager returns lowercase ISO codes while Locale.getCountry is
                // uppercase, so the letter case of the result depends on which source answered.
                String country = Locale.getDefault().getCountry();
                if (!TextUtils.isEmpty(country)) {
                    countryCodeValue = country;
                }
            }
        } catch (Exception e) {
            Log.e("error", "error", e);
        }

        return countryCodeValue;
    }
}
