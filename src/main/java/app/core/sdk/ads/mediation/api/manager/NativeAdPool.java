package app.core.sdk.ads.mediation.api.manager;

import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.feature.business.monetize.ad.manager.LoadCallback;
import app.core.feature.business.monetize.ad.manager.NativeAdManager;

/** The native-ad pool as the app's ad helpers call it: the per-placement cache of the monetize NativeAdManager. */
public final class NativeAdPool {
    private NativeAdPool() {
    }

    public static boolean isReady(String placement) {
        return NativeAdManager.isReady(placement);
    }

    public static void loadAd(String placement, LoadCallback callback) {
        NativeAdManager.load(placement, callback);
    }

    public static void load(String placement) {
        NativeAdManager.load(placement);
    }

    public static AdInfo take(String placement) {
        return NativeAdManager.take(placement);
    }
}
