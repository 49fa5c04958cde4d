package app.core.logic.manager;

import app.base.common.kit.utils.Logger;
import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.sdk.ads.mediation.api.manager.LoadCallback;
import app.core.sdk.ads.mediation.api.manager.NativeAdPool;
import app.core.sdk.config.setting.SettingManager;

import ikio.ikiI.ikii.ikiu_2;
import ikio.ikiI.ikii.ikiy_2;
import ikio.ikiz_2;

public final class NativeAdManager implements Logger {
    public static final NativeAdManager INSTANCE = new NativeAdManager();

    public static void load$default(String str, ikiu_2 callback, int i, Object obj) {
        if ((i & 2) != 0) {
            callback = null;
        }
        load(str, callback);
    }

    public static final void load(final String id, final ikiu_2<? super Boolean, ikiz_2> callback) {
        ikio.ikiI.ikij.ikiu_2.ikii(id, "id");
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
        if ((i & 2) != 0) {
            z = true;
        }
        return nativeAdManager.getAd(str, z);
    }

    public final AdInfo getAd(String placementId, boolean z) {
        ikio.ikiI.ikij.ikiu_2.ikii(placementId, "placementId");
        if (!isPlacementEnabled(placementId)) {
            return null;
        }
        AdInfo take = NativeAdPool.take(placementId);
        logInfo("get ad " + placementId + ", cache: " + (take != null));
        if (!NativeAdPool.isReady(placementId) && z) {
            logInfo("preload next");
            load$default(placementId, null, 2, null);
        }
        return take;
    }

    public final void pickAd(String placementId, ikiy_2<? super Boolean, ? super AdInfo, ikiz_2> callback) {
        ikio.ikiI.ikij.ikiu_2.ikii(placementId, "placementId");
        ikio.ikiI.ikij.ikiu_2.ikii(callback, "callback");
        if (!isPlacementEnabled(placementId)) {
            return;
        }
        AdInfo take = NativeAdPool.take(placementId);
        logInfo("pick ad " + placementId + ", cache: " + (take != null));
        if (take == null) {
            NativeAdPool.loadAd(placementId, new PlacementLoadCallback(placementId, callback));
            return;
        }
        callback.invoke(true, take);
        logInfo("preload next, " + placementId);
        NativeAdPool.load(placementId);
    }

    public final boolean isPlacementEnabled(String id) {
        ikio.ikiI.ikij.ikiu_2.ikii(id, "id");
        return SettingManager.INSTANCE.getPreferences("buss", "native_and_banner_switch").getBoolean(id, !ikio.ikiR.ikiy_2.ikig((CharSequence) id, (CharSequence) "banner", true));
    }

    public void logInfo(String text) {
        ikio.ikiI.ikij.ikiu_2.ikii(text, "text");
        Logger.Companion.logVerbose(this, text);
    }

    @Override
    public void log(String text, Throwable exception, boolean z) {
        ikio.ikiI.ikij.ikiu_2.ikii(text, "text");
        ikio.ikiI.ikij.ikiu_2.ikii(exception, "exception");
        Logger.Companion.log(this, text, exception, z);
    }

    @Override
    public void logException(Throwable exception) {
        ikio.ikiI.ikij.ikiu_2.ikii(exception, "exception");
        Logger.Companion.logExceptionMessage(this, exception);
    }

    @Override
    public String getTAG() {
        return "ad-native";
    }
}
