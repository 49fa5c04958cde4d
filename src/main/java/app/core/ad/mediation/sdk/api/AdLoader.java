/*
 * Defines what each ad loader offers: load triggers, availability checks, the loaded AdInfo and a
 * Listener for events. Default methods map alternate names onto one another.
 */
package app.core.ad.mediation.sdk.api;

import androidx.annotation.Nullable;

import app.core.feature.business.monetize.ad.AdOptions;
import app.core.feature.business.monetize.ad.format.AdInfo;

public interface AdLoader {
    boolean needsLoad();
    AdInfo getAd();

    default AdInfo getAdInfo() {
        return getAd();
    }

    /**
     * Each default forwards to another name, forming chains such as onError to onLoadError to
     * onFailed, and onAdClosed to onClose to onClosed. An implementer may override any step, and a
     * caller may fire any name in the chain.
     */
    interface Listener {
        default void onStart() {}
        default void onSuccess(AdInfo adInfo) {}
        default void onSuccess(AdInfo ad,boolean isKeepLoading) {}
        default void onError(int adErrorCode, String message) { onLoadError(adErrorCode, message); }
        // the loaders and the managers name the events differently
        default void onFailed(int code, String message) {}
        default void onLoadError(int code, String message) { onFailed(code, message); }
        default void onLoaded() {}
        default void onAdLoaded() { onLoadSuccess(); }
        default void onLoadSuccess() { onLoaded(); }
        default void onShow(AdInfo adInfo) { onShown(adInfo); }
        default void onShown(AdInfo adInfo) {}
        default void onAdClicked(AdInfo adInfo) {}
        default void onAdClosed(AdInfo adInfo, boolean fromAd) { onClose(adInfo, fromAd); }
        default void onClose(AdInfo adInfo, boolean fromAd) { onClosed(adInfo, fromAd); }
        /**
         * The second argument here receives the fromAd flag forwarded by onClose.
         */
        default void onClosed(AdInfo adInfo, boolean rewarded) {}
    }

    /** Listener of the interstitial placement manager. */
    interface LoadListener extends Listener {
        default void onAdRemoved(AdInfo ad, boolean isResume) {}
        default void onAdLoaded(AdInfo ad) {}
    }

    void setListener(Listener listener);
    boolean hasAd();
    void loadAd();

    default void loadAd(@Nullable AdOptions options) {
        load(options);
    }

    default void load(@Nullable AdOptions options) {
        loadAd(options);
    }

    /**
     * Ignores the extras unless an implementation overrides it.
     */
    default void setExtras(@Nullable AdExtras extras) {
    }
}
