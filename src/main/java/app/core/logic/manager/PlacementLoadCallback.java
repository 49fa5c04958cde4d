/*
 * Finishes a pickAd whose pool was empty. On a successful load it takes the ad from NativeAdPool
 * and gives it to the caller's callback. It then schedules a pool refill for the same placement
 * through Tools.postDelayed.
 */
package app.core.logic.manager;

import app.core.base.common.utils.Tools;
import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.feature.business.monetize.ad.manager.LoadCallback;
import app.core.sdk.ads.mediation.api.manager.NativeAdPool;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class PlacementLoadCallback implements LoadCallback {
    public final Function2 callback;
    public final String placementId;

    public PlacementLoadCallback(String str, Function2 function2) {
        this.placementId = str;
        this.callback = function2;
    }

    @Override
    public final void onResult(boolean loaded) {
        NativeAdManager.INSTANCE.logInfo(new StringBuilder().append("load ad ").append(this.placementId).append(", result: ").append(loaded).toString());
        // A failed load, or a load whose take returns null, never calls the callback.
        if (loaded) {
            AdInfo take = NativeAdPool.take(this.placementId);
            if (take != null) {
                // false marks a freshly loaded ad, as opposed to the true that pickAd passes for a
                // cached one.
                this.callback.invoke(false, take);
            }
        }
        // The refill is scheduled after either result, with the delay value 100.
        Tools.postDelayed(100L, new PreloadNextAction());
    }

    final class PreloadNextAction extends Lambda implements kotlin.jvm.functions.Function0 {

        public PreloadNextAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            preloadNext();
            return Unit.INSTANCE;
        }

        public final void preloadNext() {
            NativeAdManager.INSTANCE.logInfo(new StringBuilder().append("preload next, ").append(PlacementLoadCallback.this.placementId).toString());
            NativeAdPool.load(PlacementLoadCallback.this.placementId);
        }
    }
}
