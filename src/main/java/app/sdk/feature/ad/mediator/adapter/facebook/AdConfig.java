/*
 * Keeps the load-throttling counters for the fb ad adapter and the tunable limits that govern
 * them. Counters live in the shared preferences from AdAdapterPrefsHolder, and limits come from
 * the remote "fb_ad" section supplied by FbAdConfigHolder. Both sources sit behind Kotlin lazies,
 * which run their holder once, on the first getter call. Setters use apply(), so a later read in
 * the same process sees the new value even before it reaches disk. AdLoadState is the caller that
 * reads and updates these values.
 */
package app.sdk.feature.ad.mediator.adapter.facebook;

import android.content.SharedPreferences;

import app.sdk.remote.config.api.ConfigSection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AdConfig {

    public static final KProperty[] properties;
    public static final AdConfig INSTANCE;
    public static final Lazy spLazy;
    public static final Lazy fbAdConfigLazy;

    /**
     * The KProperty lookup is delegated-property bookkeeping; only lazy.getValue() produces the
     * result.
     */
    public final ConfigSection getFbAdConfig() {
        Lazy lazy = fbAdConfigLazy;
        KProperty property = properties[1];
        return (ConfigSection) lazy.getValue();
    }

    public final SharedPreferences getSp() {
        Lazy lazy = spLazy;
        KProperty property = properties[0];
        return (SharedPreferences) lazy.getValue();
    }

    /**
     * Until a count has been written, the default is read live from remote config, so a changed
     * first_check_count takes effect for users who have no stored value.
     */
    public final int getCurrentCheckCount() {
        return getSp().getInt("current_check_count", getFirstCheckCount());
    }

    public final void setCurrentCheckCount(int count) {
        SharedPreferences.Editor edit = getSp().edit();
        edit.putInt("current_check_count", count);
        edit.apply();
    }

    /**
     * Falls back to first_skip_day in the same way as the check count until a value has been
     * written.
     */
    public final int getCurrentSkipDay() {
        return getSp().getInt("current_skip_day", getFirstSkipDay());
    }

    public final void setCurrentSkipDay(int days) {
        SharedPreferences.Editor edit = getSp().edit();
        edit.putInt("current_skip_day", days);
        edit.apply();
    }

    public final void setSkipLoadFbEndTime(long endTime) {
        SharedPreferences.Editor edit = getSp().edit();
        edit.putLong("skip_load_fb_end_time", endTime);
        edit.apply();
    }

    /**
     * A value of 0, meaning never set or cleared, is always in the past, so no skip is active.
     */
    public final long getSkipLoadFbEndTime() {
        return getSp().getLong("skip_load_fb_end_time", 0);
    }

    public final void setFbTotalFailCount(int count) {
        SharedPreferences.Editor edit = getSp().edit();
        edit.putInt("fb_total_fail_count", count);
        edit.apply();
    }

    public final int getFbTotalFailCount() {
        return getSp().getInt("fb_total_fail_count", 0);
    }

    /**
     * Null when the key is missing, which AdLoadState treats as "count no error codes".
     */
    public final String getErrCodeToStat() {
        return getFbAdConfig().getString("err_code_to_stat", null);
    }

    /**
     * Lower bound for the check count when it is halved; default 3.
     */
    public final int getMinCheckCount() {
        return getFbAdConfig().getInt("min_check_count", 3);
    }

    /**
     * Number of counted failures that triggers the first skip; default 20.
     */
    public final int getFirstCheckCount() {
        return getFbAdConfig().getInt("first_check_count", 20);
    }

    /**
     * Length in days of the first skip; default 10.
     */
    public final int getFirstSkipDay() {
        return getFbAdConfig().getInt("first_skip_day", 10);
    }

    /**
     * Upper bound for the skip length when it is doubled; default 120 days.
     */
    public final int getMaxSkipDay() {
        return getFbAdConfig().getInt("max_skip_day", 120);
    }


    static {
        // Delegated-property metadata for sp, fbAdConfig and fullNativeConfig
        KProperty[] kProperties = new KProperty[3];
        PropertyReference1Impl spProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AdConfig.class), "sp", "getSp()Landroid/content/SharedPreferences;");
        Reflection.property1(spProperty);
        kProperties[0] = spProperty;
        PropertyReference1Impl fbAdConfigProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AdConfig.class), "fbAdConfig", "getFbAdConfig()Lcom/heflash/feature/remoteconfig/publish/IFunction;");
        Reflection.property1(fbAdConfigProperty);
        kProperties[1] = fbAdConfigProperty;
        PropertyReference1Impl fullNativeConfigProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AdConfig.class), "fullNativeConfig", "getFullNativeConfig()Lcom/heflash/feature/remoteconfig/publish/IFunction;");
        Reflection.property1(fullNativeConfigProperty);
        kProperties[2] = fullNativeConfigProperty;
        properties = kProperties;
        INSTANCE = new AdConfig();
        // The holders are not called here; each runs once, on the first getValue().
        spLazy = LazyKt.lazy(AdAdapterPrefsHolder.INSTANCE);
        fbAdConfigLazy = LazyKt.lazy(FbAdConfigHolder.INSTANCE);
        // The full native config lazy is created but never kept
        LazyKt.lazy(FullNativeConfigHolder.INSTANCE);
    }

    public AdConfig() {
        super();
    }
}
