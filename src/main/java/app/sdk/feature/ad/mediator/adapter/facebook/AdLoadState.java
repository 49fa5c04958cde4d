/*
 * Decides whether fb ad loads should be skipped, and updates the throttle after each load. Callers
 * check shouldSkipLoadFb before loading and report the outcome through recordSuccess or
 * recordFailure. A success resets every counter. A failure is counted only outside a skip window
 * and only when its code is listed in the remote config. Once enough failures are counted, loads
 * are blocked for a number of days, after which the next round needs fewer failures and skips for
 * longer. All state is read and written through AdConfig.
 */
package app.sdk.feature.ad.mediator.adapter.facebook;

import app.sdk.feature.ad.mediator.control.MediatorLogger;
import ikil.ikiq.ikih.ikii.ikih.AdBuilders;
import app.sdk.feature.host.api.ParamsBuilder;

import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class AdLoadState {
    public static final AdLoadState INSTANCE = new AdLoadState();

    /**
     * Compares the stored end time against the wall clock, so changing the device clock moves the
     * end of the window.
     */
    public static final boolean shouldSkipLoadFb() {
        return AdConfig.INSTANCE.getSkipLoadFbEndTime() > System.currentTimeMillis();
    }

    /**
     * Mask 2 marks errorCode as omitted, so the bridge passes 0.
     */
    public static final void recordSuccess() {
        recordFinish$default(INSTANCE, true, 0, 2, null);
    }

    public static final void recordFailure(int errorCode) {
        INSTANCE.recordFinish(false, errorCode);
    }

    public final String formatSkipLoadEndTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(AdConfig.INSTANCE.getSkipLoadFbEndTime());
        return simpleDateFormat.format(instance.getTime());
    }

    /**
     * Default-argument bridge: each set mask bit replaces that argument with its default value.
     */
    public static void recordFinish$default(AdLoadState adLoadState, boolean success, int errorCode, int mask, Object unused) {
        if ((mask & 2) != 0) {
            errorCode = 0;
        }
        adLoadState.recordFinish(success, errorCode);
    }

    public final void recordFinish(boolean success, int errorCode) {
        String tag = "FacebookAdUtils";
        MediatorLogger.logInfo(tag, "recodeFbLoadFinish -> success:" + success + ", code:" + errorCode);
        if (success) {
            clearRecordData();
        } else if (shouldSkipLoadFb()) {
            MediatorLogger.logInfo(tag, "recodeFbLoadFinish -> skipLoadFbAd");
        } else {
            String errCodeConfig = AdConfig.INSTANCE.getErrCodeToStat();
            // Plain substring test on the raw config string, so code 100 also matches a config of
            // "1001".
            if (errCodeConfig == null || !errCodeConfig.contains(String.valueOf(errorCode))) {
                MediatorLogger.logInfo(tag, "recodeFbLoadFinish -> errorCode not need to stat, config: " + errCodeConfig);
                return;
            }
            int failCount = AdConfig.INSTANCE.getFbTotalFailCount() + 1;
            int checkCount = AdConfig.INSTANCE.getCurrentCheckCount();
            MediatorLogger.logInfo(tag, "recodeFbLoadFinish -> fail:" + failCount + ", checkCount:" + checkCount);
            // Trace with the defaults: 20 failures give check 10, skip 10 days, next skip 20; then
            // 10 failures give check 5 and skip 20; then 5 give check 3 and skip 40; after that
            // the check count stays at 3 and the skip grows to 80, then caps at 120.
            if (failCount >= checkCount) {
                // Skip loading for the current skip period, then halve the check count and double the skip period
                int newCheckCount = Math.max(AdConfig.INSTANCE.getMinCheckCount(), checkCount / 2);
                AdConfig.INSTANCE.setCurrentCheckCount(newCheckCount);
                int max = AdConfig.INSTANCE.getCurrentSkipDay();
                // The day count is widened to long before multiplying, so long skips do not
                // overflow int.
                AdConfig.INSTANCE.setSkipLoadFbEndTime(System.currentTimeMillis() + max * 86400000L);
                int min = Math.min(AdConfig.INSTANCE.getMaxSkipDay(), max * 2);
                AdConfig.INSTANCE.setCurrentSkipDay(min);
                reportSkipChange(failCount, checkCount, newCheckCount, max, min);
                AdConfig.INSTANCE.setFbTotalFailCount(0);
                return;
            }
            AdConfig.INSTANCE.setFbTotalFailCount(failCount);
        }
    }

    /**
     * Logs the new end time, then sends a "fb_ad_controller" event whose "object" value reads, for
     * example, "failCount:20, checkCount:20->10, skipDays:10->20".
     */
    public final void reportSkipChange(int failCount, int oldCheckCount, int newCheckCount, int oldSkipDays, int newSkipDays) {
        StringBuilder sb = new StringBuilder();
        sb.append("failCount:");
        sb.append(failCount);
        sb.append(", checkCount:");
        sb.append(oldCheckCount);
        sb.append("->");
        sb.append(newCheckCount);
        sb.append(", skipDays:");
        sb.append(oldSkipDays);
        sb.append("->");
        sb.append(newSkipDays);
        String detail = sb.toString();
        String tag = "FacebookAdUtils";
        StringBuilder message = new StringBuilder();
        message.append("recodeFbLoadFinish -> skipLoadEndTime:");
        message.append(formatSkipLoadEndTime());
        message.append(", ");
        message.append(detail);
        MediatorLogger.logInfo(tag, message.toString());
        ParamsBuilder params = AdBuilders.create("fb_ad_controller");
        params.add("object", detail);
        params.commit();
    }

    /**
     * Restores the first values as the remote config gives them now, and a 0 end time ends any
     * skip at once.
     */
    public final void clearRecordData() {
        MediatorLogger.logInfo("FacebookAdUtils", "clearRecordData");
        AdConfig.INSTANCE.setFbTotalFailCount(0);
        AdConfig.INSTANCE.setSkipLoadFbEndTime(0L);
        AdConfig.INSTANCE.setCurrentCheckCount(AdConfig.INSTANCE.getFirstCheckCount());
        AdConfig.INSTANCE.setCurrentSkipDay(AdConfig.INSTANCE.getFirstSkipDay());
    }
}
