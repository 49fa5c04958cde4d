package app.core.logic.manager;

import app.base.common.kit.utils.MainThread;
import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.sdk.ads.mediation.api.manager.LoadCallback;
import app.core.sdk.ads.mediation.api.manager.NativeAdPool;

import ikio.ikiI.ikii.ikiy_2;
import ikio.ikiI.ikij.ikiv_2;
import ikio.ikiz_2;

public final class PlacementLoadCallback implements LoadCallback {
    public final ikiy_2 callback;
    public final String placementId;

    public PlacementLoadCallback(String str, ikiy_2 function2) {
        this.placementId = str;
        this.callback = function2;
    }

    @Override
    public final void onResult(boolean loaded) {
        NativeAdManager.INSTANCE.logInfo(new StringBuilder().append("load ad ").append(this.placementId).append(", result: ").append(loaded).toString());
        if (loaded) {
            AdInfo take = NativeAdPool.take(this.placementId);
            if (take != null) {
                this.callback.invoke(false, take);
            }
        }
        MainThread.postDelayed(100L, new PreloadNextAction());
    }

    final class PreloadNextAction extends ikiv_2 implements ikio.ikiI.ikii.ikig {

        public PreloadNextAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            preloadNext();
            return ikiz_2.ikig;
        }

        public final void preloadNext() {
            NativeAdManager.INSTANCE.logInfo(new StringBuilder().append("preload next, ").append(PlacementLoadCallback.this.placementId).toString());
            NativeAdPool.load(PlacementLoadCallback.this.placementId);
        }
    }
}
