/*
 * Serves native ads per placement from NativeAdPool, but only for placements switched on by the
 * "native_and_banner_switch" settings. load starts a pool load only when nothing is ready. getAd
 * takes a cached ad and preloads when the pool is no longer ready. pickAd either hands over a
 * cached ad and refills the pool, or loads one through PlacementLoadCallback.
 */
package app.core.logic.manager;

import app.core.base.common.utils.Loggable;
import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.feature.business.monetize.ad.manager.LoadCallback;
import app.core.sdk.ads.mediation.api.manager.NativeAdPool;
import sdk.base.module.config.setting.SettingManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class NativeAdManager implements Loggable {
    public static final NativeAdManager INSTANCE = new NativeAdManager();

    /**
     * Bit 2 of the mask means the callback was left out, and it becomes null.
     */
    public static void load$default(String str, Function1 callback, int i, Object obj) {
        if ((i & 2) != 0) {
            callback = null;
        }
        load(str, callback);
    }

    public static final void load(final String id, final Function1<? super Boolean, Unit> callback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        // If the placement is switched off, the callback gets false and no load starts. If the ad
        // is already in the pool, the callback gets true at once and no load starts. Otherwise a
        // pool load runs and the callback gets its result later.
        if (!INSTANCE.isPlacementEnabled(id)) {
            if (callback != null) {
                callback.invoke(false);
            }
        } else if (!NativeAdPool.isReady(id)) {
            INSTANCE.logInfo("load ad, " + id);
            NativeAdPool.loadAd(id, new LoadCallback() {
                @Override
                public final void onResult(boolean z) {
                    INSTANCE.logInfo("load ad, " + id + ", result: " + z);
                    if (callback != null) {
                        callback.invoke(z);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.invoke(true);
            }
            INSTANCE.logInfo("load has cache, " + id);
        }
    }

    public static AdInfo getAd$default(NativeAdManager nativeAdManager, String str, boolean z, int i, Object obj) {
        // Bit 2 set means the preload flag was left out; it then defaults to true.
        if ((i & 2) != 0) {
            z = true;
        }
        return nativeAdManager.getAd(str, z);
    }

    public final AdInfo getAd(String placementId, boolean z) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(placementId, "placementId");
        // A switched-off placement yields null and starts no preload.
        if (!isPlacementEnabled(placementId)) {
            return null;
        }
        AdInfo take = NativeAdPool.take(placementId);
        logInfo("get ad " + placementId + ", cache: " + (take != null));
        // Preloads only when the pool is not ready after the take and z is true; getNative always
        // passes true.
        if (!NativeAdPool.isReady(placementId) && z) {
            logInfo("preload next");
            load$default(placementId, null, 2, null);
        }
        return take;
    }

    public final void pickAd(String placementId, Function2<? super Boolean, ? super AdInfo, Unit> callback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(placementId, "placementId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "callback");
        // For a switched-off placement this returns without ever calling the callback, so callers
        // must not wait on it.
        if (!isPlacementEnabled(placementId)) {
            return;
        }
        AdInfo take = NativeAdPool.take(placementId);
        logInfo("pick ad " + placementId + ", cache: " + (take != null));
        // With an empty pool the ad arrives through PlacementLoadCallback, which passes false as
        // the first argument. A cached ad is passed with true, so the flag tells a cached ad from
        // a freshly loaded one.
        if (take == null) {
            NativeAdPool.loadAd(placementId, new PlacementLoadCallback(placementId, callback));
            return;
        }
        callback.invoke(true, take);
        logInfo("preload next, " + placementId);
        // Refills the pool right after a cached ad is handed over.
        NativeAdPool.load(placementId);
    }

    public final boolean isPlacementEnabled(String id) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        // The setting is keyed by placement id. When it is absent, ids containing "banner" in any
        // letter case default to off and all others to on; e.g. "connect_1_nat" is on and
        // "Home_Banner" is off.
        return SettingManager.INSTANCE.getConfig("buss", "native_and_banner_switch").getBoolean(id, !kotlin.text.StringsKt.contains((CharSequence) id, (CharSequence) "banner", true));
    }

    public void logInfo(String text) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        Loggable.DefaultImpls.logVerbose(this, text);
    }

    @Override
    public void log(String text, Throwable exception, boolean z) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        Loggable.DefaultImpls.logError(this, text, exception, z);
    }

    @Override
    public void logException(Throwable exception) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        Loggable.DefaultImpls.logException(this, exception);
    }

    @Override
    public String getTAG() {
        return "ad-native";
    }

    // Home screen (MainActivity's "NativeAdHelper")
    public static void logNative(String placementId) {
        // Only starts a load for the placement, with no callback.
        load(placementId, null);
    }

    public static void showNative(String placementId, Function2<? super Boolean, ? super AdInfo, Unit> callback) {
        INSTANCE.pickAd(placementId, callback);
    }

    public static AdInfo getNative(String placementId) {
        return INSTANCE.getAd(placementId, true);
    }
}
