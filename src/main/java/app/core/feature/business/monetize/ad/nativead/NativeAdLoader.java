/*
 * Loads a NativeAd through a Context and reports to a Listener; loadAd only forwards to load. The
 * non-empty Listener defaults forward to another event, ending at onLoadSuccess, onLoadError,
 * onImpressed or onClosed. Those endpoints, like onClicked, do nothing unless overridden.
 */
package app.core.feature.business.monetize.ad.nativead;

import android.content.Context;

import app.core.feature.business.monetize.ad.format.AdInfo;

import java.util.List;

/** Loads a {@link NativeAd} for display. */
public interface NativeAdLoader {

    void load(Context context, NativeAd nativeAd, Listener listener);

    default void loadAd(Context context, NativeAd nativeAd, Listener listener) {
        load(context, nativeAd, listener);
    }

    /** Adapter events; the adapters and the loaders use different names, each leads on to the loaders' one. */
    interface Listener {
        default void onClicked(AdInfo adInfo) {}

        default void onError(int code, String message) { onLoadError(code, message); }

        default void onLoaded(List<AdInfo> adInfoList) { onLoadSuccess(adInfoList); }

        default void onShown(AdInfo adInfo) { onImpressed(adInfo); }

        /**
         * onImpression passes through onShown, so overriding onShown catches both, and onImpressed
         * then runs only if the override calls it.
         */
        default void onImpression(AdInfo adInfo) { onShown(adInfo); }

        default void onClose(AdInfo adInfo, boolean fromAd) { onClosed(adInfo, fromAd); }

        default void onDismissed(AdInfo adInfo, boolean rewarded) { onClosed(adInfo, rewarded); }

        default void onRewardResult(AdInfo adInfo, boolean rewarded) { onClosed(adInfo, rewarded); }

        default void onLoadSuccess(List<AdInfo> adInfoList) {}

        default void onLoadError(int code, String message) {}

        default void onImpressed(AdInfo adInfo) {}

        default void onClosed(AdInfo adInfo, boolean fromAd) {}
    }

    /**
     * Adds nothing to Listener.
     */
    interface Callback extends Listener {
    }
}
