/*
 * Throttles ad requests per price tier, "high" or "middle", read from the request's ext JSON.
 * Counters live in SharedPreferences under tier-prefixed keys, with limits from remote config or
 * fixed defaults. recordRequest counts failures for a matching platform. When the count reaches
 * the current check count, it opens a skip window lasting the current number of days, halves the
 * check count toward a minimum and doubles the skip days toward a maximum. A success resets all
 * counters, and isSkipped tells callers whether a tier's window is still open.
 */
package app.sdk.feature.ad.mediator.control;

import android.content.SharedPreferences;

import app.sdk.remote.config.api.ConfigSection;

import com.lorririx.feature.ad.mediator.entity.AdRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

public final class RequestHelper {
    /**
     * Each lazy runs its provider on the first getValue and returns the same object after that.
     */
    public static final kotlin.Lazy configLazy;
    public static final kotlin.Lazy spLazy;
    /**
     * Property references that pair with the two lazies; each getter reads its entry next to the
     * lazy value.
     */
    public static final kotlin.reflect.KProperty[] $$delegatedProperties;
    public static final RequestHelper INSTANCE;

    static {
        KProperty[] properties = new KProperty[2];
        PropertyReference1Impl configProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RequestHelper.class), "config", "getConfig()Lcom/heflash/feature/base/host/IConfigReader;");
        Reflection.property1(configProperty);
        properties[0] = configProperty;
        PropertyReference1Impl spProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RequestHelper.class), "sp", "getSp()Landroid/content/SharedPreferences;");
        Reflection.property1(spProperty);
        properties[1] = spProperty;
        $$delegatedProperties = properties;
        // INSTANCE is assigned before the lazies, but neither lazy runs its provider until a
        // getter is called.
        INSTANCE = new RequestHelper();
        configLazy = LazyKt.lazy(ConfigProvider.INSTANCE);
        spLazy = LazyKt.lazy(PrefsProvider.INSTANCE);
    }

    public final ConfigSection getConfig() {
        kotlin.Lazy lazy = configLazy;
        kotlin.reflect.KProperty kProperty = $$delegatedProperties[0];
        return (ConfigSection) lazy.getValue();
    }

    public final SharedPreferences getSp() {
        kotlin.Lazy lazy = spLazy;
        kotlin.reflect.KProperty kProperty = $$delegatedProperties[1];
        return (SharedPreferences) lazy.getValue();
    }

    /**
     * A null request gives getPrice(null), which returns null, so the result is false. It is true
     * only while the tier's stored end time lies in the future.
     */
    public static final boolean isSkipped(AdRequest $this$isSkipped) {
        String price = RequestHelper.INSTANCE.getPrice($this$isSkipped != null ? $this$isSkipped.getExt() : null);
        return price != null && RequestHelper.INSTANCE.getSkipLoadEndTime(price) > System.currentTimeMillis();
    }

    /**
     * Parses only when the string contains "{". A parse error is logged and leaves result as "",
     * and optString returns "" for a missing key. Example: {"price":"high"} gives "high", while
     * {"price":"low"} or plain text gives null.
     */
    public final String getPrice(String $this$price) {
        String result = "";
        if ($this$price != null && StringsKt.contains($this$price, "{", false)) {
            try {
                result = new org.json.JSONObject($this$price).optString("price");
            } catch (Exception e) {
                MediatorLogger.logError("JsonParser", "parseJson: " + e.getLocalizedMessage());
            }
        }
        // only these price levels are tracked
        switch (result) {
            case "high":
            case "middle":
                return result;
            default:
                return null;
        }
    }

    public final int getCurrentSkipDay(String $this$currentSkipDay) {
        // Before any value is stored, this falls back to the configured first skip day.
        return getSp().getInt($this$currentSkipDay + "_current_skip_day", getFirstSkipDay($this$currentSkipDay));
    }

    public final int getCurrentCheckCount(String $this$currentCheckCount) {
        return getSp().getInt($this$currentCheckCount + "_current_check_count", getFirstCheckCount($this$currentCheckCount));
    }

    public final int getFailCount(String $this$failCount) {
        // Failures counted since the last reset or skip; defaults to 0.
        return getSp().getInt($this$failCount + "_fail_count", 0);
    }

    public final long getSkipLoadEndTime(String $this$skipLoadEndTime) {
        // Epoch milliseconds when the skip window ends. 0 means no window, because any current
        // time is later.
        return getSp().getLong($this$skipLoadEndTime + "_skip_load_end", 0);
    }

    public final int getFirstCheckCount(String $this$firstCheckCount) {
        // Config keys carry the tier prefix, such as "high_first_check_count". Defaults apply when
        // the section is absent or lacks the key.
        return getConfig() != null ? getConfig().getInt($this$firstCheckCount + "_first_check_count", 8) : 8;
    }

    public final int getFirstSkipDay(String $this$firstSkipDay) {
        return getConfig() != null ? getConfig().getInt($this$firstSkipDay + "_first_skip_day", 1) : 1;
    }

    public final int getMaxSkipDay(String $this$maxSkipDay) {
        // Upper bound on the doubled skip days, 20 by default.
        return getConfig() != null ? getConfig().getInt($this$maxSkipDay + "_max_skip_day", 20) : 20;
    }

    public final int getMinCheckCount(String $this$minCheckCount) {
        // Lower bound on the halved check count, 4 by default.
        return getConfig() != null ? getConfig().getInt($this$minCheckCount + "_min_check_count", 4) : 4;
    }

    /**
     * The reset event is logged only when failures had been counted. All four stored values then
     * return to their starting state: no failures, no window, first check count and first skip
     * day.
     */
    public final void recordSuccess(String $this$recordSuccess) {
        int failCount = getFailCount($this$recordSuccess);
        if (failCount > 0) {
            AdReporter.INSTANCE.logMap("ad_request", new ResetLogAction(failCount));
        }
        setFailCount($this$recordSuccess, 0);
        setSkipLoadEndTime($this$recordSuccess, 0);
        setCurrentCheckCount($this$recordSuccess, getFirstCheckCount($this$recordSuccess));
        setCurrentSkipDay($this$recordSuccess, getFirstSkipDay($this$recordSuccess));
    }

    public final void setFailCount(String $this$failCount, int count) {
        MediatorLogger.logInfo("RequestHelper", "recordFailCount -> " + $this$failCount + " count = " + count);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        getSp().edit().putInt($this$failCount + "_fail_count", count).apply();
    }

    public final void setSkipLoadEndTime(String $this$skipLoadEndTime, long time) {
        // formatTime is used here only to make the log readable.
        MediatorLogger.logInfo("RequestHelper", "recodeSkipLoadEndTime -> " + $this$skipLoadEndTime + " time = " + formatTime(time));
        getSp().edit().putLong($this$skipLoadEndTime + "_skip_load_end", time).apply();
    }

    public final void setCurrentCheckCount(String $this$currentCheckCount, int count) {
        MediatorLogger.logInfo("RequestHelper", "recodeCurrentCheckCount -> " + $this$currentCheckCount + " count = " + count);
        getSp().edit().putInt($this$currentCheckCount + "_current_check_count", count).apply();
    }

    public final void setCurrentSkipDay(String $this$currentSkipDay, int day) {
        MediatorLogger.logInfo("RequestHelper", "recodeCurrentSkipDay -> " + $this$currentSkipDay + " days = " + day);
        getSp().edit().putInt($this$currentSkipDay + "_current_skip_day", day).apply();
    }

    /**
     * The config maps a platform name to a network id, with -1 when the config or key is missing.
     * Without a mapping, "admob" matches only 3 and "facebook" only 1001. A null or other unmapped
     * platform matches only when ad_network is -1.
     */
    public final boolean isPlatformMatch(String platform, int ad_network) {
        int mappingId;
        if (platform != null) {
            ConfigSection config = INSTANCE.getConfig();
            Integer configured = config != null ? Integer.valueOf(config.getInt(platform, -1)) : null;
            mappingId = configured != null ? configured : -1;
        } else {
            mappingId = -1;
        }
        if (mappingId == -1 && platform != null) {
            // built-in network ids for platforms without a configured mapping
            switch (platform) {
                case "admob":
                    return ad_network == 3;
                case "facebook":
                    return ad_network == 1001;
            }
        }
        return mappingId == ad_network;
    }

    public final String formatTime(long time) {
        // Formats in the device's default time zone. A new formatter is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String formatted = format.format(calendar.getTime());
        return formatted;
    }

    public static final void recordRequest(AdRequest $this$recordRequest, boolean success) {
        // Without a network id, 0 is used. That matches only a platform whose configured id is 0.
        recordRequest$default($this$recordRequest, success, 0, 4, null);
    }

    public static void recordRequest$default(AdRequest adRequest, boolean success, int adNetwork, int mask, Object marker) {
        if ((mask & 4) != 0) {
            adNetwork = 0;
        }
        recordRequest(adRequest, success, adNetwork);
    }

    /**
     * Builds the "skip" report: act "skip" and object "fail:N,skip:D", with N read from the shared
     * IntRef when invoked.
     */
    private static final class SkipLogAction extends Lambda implements Function1 {
        final Ref.IntRef $failCount;
        final int $skipDay;

        public SkipLogAction(Ref.IntRef failCount, int skipDay) {
            super(1);
            this.$failCount = failCount;
            this.$skipDay = skipDay;
        }

        @Override
        public Object invoke(Object obj) {
            invoke((Map<String, String>) obj);
            return Unit.INSTANCE;
        }

        public final void invoke(Map<String, String> fill) {
            fill.put("act", "skip");
            fill.put("object", "fail:" + this.$failCount.element + ",skip:" + this.$skipDay);
        }
    }

    /**
     * A request without a recognised price tier is ignored. Success always resets. A failure
     * inside an open skip window is not counted, and a failure is counted only when the platform
     * matches the network id.
     */
    public static final void recordRequest(AdRequest $this$recordRequest, boolean success, int ad_network) {
        String p = RequestHelper.INSTANCE.getPrice($this$recordRequest != null ? $this$recordRequest.getExt() : null);
        if (p == null) {
            return;
        }
        if (success) {
            MediatorLogger.logInfo("RequestHelper", "recordRequest -> " + p + " success");
            RequestHelper.INSTANCE.recordSuccess(p);
        } else if (System.currentTimeMillis() < RequestHelper.INSTANCE.getSkipLoadEndTime(p)) {
            MediatorLogger.logInfo("RequestHelper", "recordRequest -> " + p + " already skip request ad");
        } else if (RequestHelper.INSTANCE.isPlatformMatch($this$recordRequest != null ? $this$recordRequest.getPlatform() : null, ad_network)) {
            Ref.IntRef failCount = new Ref.IntRef();
            // The stored count plus this failure. It is kept in an IntRef because SkipLogAction
            // reads it.
            failCount.element = RequestHelper.INSTANCE.getFailCount(p) + 1;
            int currentCheckCount = RequestHelper.INSTANCE.getCurrentCheckCount(p);
            MediatorLogger.logInfo("RequestHelper", "recordRequest -> " + p + " failCount:" + failCount.element + ", checkCount:" + currentCheckCount);
            // With defaults (check 8, skip 1, min 4, max 20), the 8th failure skips 1 day and sets
            // check 4 and skip 2. Later rounds skip 2, 4, 8, 16 and then 20 days, each after 4
            // failures.
            if (failCount.element >= currentCheckCount) {
                // threshold reached: skip requests for the current number of days, then tighten the check and lengthen the next skip
                RequestHelper.INSTANCE.setCurrentCheckCount(p, Math.max(RequestHelper.INSTANCE.getMinCheckCount(p), currentCheckCount / 2));
                int currentSkipDay = RequestHelper.INSTANCE.getCurrentSkipDay(p);
                // The long literal keeps the multiplication in 64 bits; 86400000 ms is one day.
                RequestHelper.INSTANCE.setSkipLoadEndTime(p, System.currentTimeMillis() + currentSkipDay * 86400000L);
                RequestHelper.INSTANCE.setCurrentSkipDay(p, Math.min(RequestHelper.INSTANCE.getMaxSkipDay(p), currentSkipDay * 2));
                AdReporter.INSTANCE.logMap("ad_request", new SkipLogAction(failCount, currentSkipDay));
                // Counting restarts from zero after a skip is scheduled.
                failCount.element = 0;
            }
            // Stores either the incremented count or 0 after a skip.
            RequestHelper.INSTANCE.setFailCount(p, failCount.element);
        } else {
            MediatorLogger.logInfo("RequestHelper", "recordRequest -> not need to recode");
        }
    }
}
