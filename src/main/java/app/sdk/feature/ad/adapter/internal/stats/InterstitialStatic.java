/*
 * Builds analytics events for interstitial ad prepare and show outcomes and commits them through a
 * params builder. reportPrepare and reportShow fix the event code and pass their arguments to
 * report. report logs every value, adds result and from, adds status, type and duration only when
 * non-null, then commits. In each $default method, every set bit in mask swaps the matching
 * parameter for its default before delegating.
 */
package app.sdk.feature.ad.adapter.internal.stats;

import app.sdk.feature.ad.interstitial.core.util.Logger;
import app.sdk.feature.host.api.ParamsBuilder;

import ikil.ikiq.ikih.ikii.ikih.AdBuilders;
import kotlin.jvm.internal.Intrinsics;

public final class InterstitialStatic {
    public static final InterstitialStatic INSTANCE = new InterstitialStatic();

    /**
     * Bit 4 nulls errorCode. Bit 8 sets startTimeMills to 0, so reportPrepare sends no duration.
     */
    public static void reportPrepare$default(InterstitialStatic interstitialStatic, String result, String from, String errorCode, long startTimeMills, int mask, Object marker) {
        if ((mask & 4) != 0) {
            errorCode = null;
        }
        interstitialStatic.reportPrepare(result, from, errorCode, (mask & 8) != 0 ? 0 : startTimeMills);
    }

    /**
     * errorCode is passed into report's status slot, so it is sent under "status". Elapsed time is
     * rounded down to a multiple of 100 ms: 1234 ms becomes "1200". A start time of 0 or less
     * drops duration, because mask 48 nulls both type and time.
     */
    public final void reportPrepare(String result, String from, String errorCode, long startTimeMills) {
        if (startTimeMills > 0) {
            long time = System.currentTimeMillis() - startTimeMills;
            report$default(this, "ad_interstitial_prepare", result, from, errorCode, null, String.valueOf((time / 100) * 100), 16, null);
            return;
        }
        report$default(this, "ad_interstitial_prepare", result, from, errorCode, null, null, 48, null);
    }

    public static void reportShow$default(InterstitialStatic interstitialStatic, String result, String from, String errorCode, String showError, int mask, Object marker) {
        if ((mask & 4) != 0) {
            errorCode = null;
        }
        if ((mask & 8) != 0) {
            showError = null;
        }
        interstitialStatic.reportShow(result, from, errorCode, showError);
    }

    public final void reportShow(String result, String from, String errorCode, String showError) {
        // errorCode ends up under "status" and showError under "type". Mask 32 drops duration.
        report$default(this, "ad_interstitial_show", result, from, errorCode, showError, null, 32, null);
    }

    public static void report$default(InterstitialStatic interstitialStatic, String code, String result, String from, String status, String errorCode, String time, int mask, Object marker) {
        if ((mask & 8) != 0) {
            status = null;
        }
        if ((mask & 16) != 0) {
            errorCode = null;
        }
        if ((mask & 32) != 0) {
            time = null;
        }
        interstitialStatic.report(code, result, from, status, errorCode, time);
    }

    public final void report(String code, String result, String from, String status, String errorCode, String time) {
        Logger.INSTANCE.log("code: " + code + ", result: " + result + ", from: " + from + ", status: " + status + ", type: " + errorCode + ", time: " + time, "InterstitialStatic");
        ParamsBuilder builder = AdBuilders.create(code);
        builder.add("result", result);
        builder.add("from", from);
        if (status != null) {
            builder.add("status", status);
        }
        if (errorCode != null) {
            builder.add("type", errorCode);
        }
        if (time != null) {
            builder.add("duration", time);
        }
        // Prepare events go through commitIfPriority with level 5. Every other code uses a plain
        // commit.
        if (Intrinsics.areEqual(code, "ad_interstitial_prepare")) {
            builder.commitIfPriority(5);
        } else {
            builder.commit();
        }
    }
}
