/*
 * Caches one AdLoader per placement in static maps, with a numeric load state and at most one
 * waiting LoadCallback for each placement. load creates the loader on first use through the
 * located AdManager, marks the placement loading and starts the load. The listener attached in
 * createLoader then records the outcome, hands it to the waiting callback once and logs it. take
 * returns the loaded ad and resets the state to idle, which is what lets the next load start
 * again.
 */
package app.core.feature.business.monetize.ad.manager;

import app.sdk.feature.host.locator.ServiceLocator;

import sdkcore.internal.repository.datasource.DeviceInfo;

import app.core.ad.mediation.sdk.api.AdLoader;
import app.core.ad.mediation.sdk.api.AdManager;
import app.core.feature.business.monetize.ad.AdOptions;
import app.sdk.feature.ad.mediator.control.AdReporter;
import app.core.feature.business.monetize.ad.format.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Native cache per placement.
 */
public class NativeAdManager {
    /**
     * Looked up once when the class initializes and shared by every placement.
     */
    public static final AdManager adManager =
            ServiceLocator.locate(AdManager.class);
    public static final Map<String, AdLoader> nativeAds = new HashMap<>();
    // 0 = idle, 1 = loading, 2 = loaded
    public static final Map<String, Integer> nativeStates = new HashMap<>();
    /**
     * A newer callback replaces one that has not fired yet; the listener removes it before calling
     * it, so each registration fires at most once.
     */
    public static final Map<String, LoadCallback> nativeCallbacks = new HashMap<>();

    /**
     * Raw-typed view used by the listener, whose reads need a cast.
     */
    public static Map getStates() {
        return nativeStates;
    }

    public static Map getCallbacks() {
        return nativeCallbacks;
    }

    /**
     * Asks the loader only; the state map is not consulted.
     */
    public static boolean isReady(String placement) {
        AdLoader adLoader = nativeAds.get(placement);
        return adLoader != null && adLoader.hasAd();
    }

    public static void load(String placement, LoadCallback loadCallback) {
        load(placement, null, loadCallback);
    }

    public static AdInfo take(String placement) {
        AdReporter.logEvent("ad_native_show", "start", placement);
        AdLoader adLoader = nativeAds.get(placement);
        AdInfo adInfo = adLoader != null ? adLoader.getAd() : null;
        // On success the state drops to 0 so load can start again. Otherwise the fail reason is
        // "loading" only while the state is 1, and "no_fill" covers a missing loader and state 0
        // or 2 without an ad. Comparing from Integer.valueOf(1) keeps a missing state from
        // unboxing null.
        if (adInfo != null) {
            nativeStates.put(placement, 0);
            AdReporter.logEvent("ad_native_show", "suc", placement);
        } else if (Integer.valueOf(1).equals(nativeStates.get(placement))) {
            AdReporter.logEvent("ad_native_show", "fail", placement, "loading");
        } else {
            AdReporter.logEvent("ad_native_show", "fail", placement, "no_fill");
        }
        return adInfo;
    }

    public static void load(String placement) {
        load(placement, null, null);
    }

    public static void load(String placement, AdOptions description, LoadCallback callback) {
        load(placement, description, false, callback);
    }

    /**
     * The callback is stored before the state check, so a caller arriving during a load gets that
     * load's result. If the state is already 2, nothing starts and the callback waits for a later
     * result. force skips the check and restarts the load.
     */
    public static void load(String placement, AdOptions description, boolean force, LoadCallback callback) {
        AdReporter.logEvent("ad_native_prepare", "start", placement);
        if (callback != null) {
            nativeCallbacks.put(placement, callback);
        }
        Integer integer = nativeStates.get(placement);
        if (!force && integer != null && integer != 0) {
            return;
        }
        AdLoader adLoader = nativeAds.get(placement);
        if (adLoader == null) {
            adLoader = createLoader(placement);
            // With no loader from AdManager, the state stays as it was and the callback stays
            // stored.
            if (adLoader == null) {
                return;
            }
            nativeAds.put(placement, adLoader);
        }
        // Marked loading before load runs, so a listener that reports synchronously overwrites
        // this value rather than being overwritten by it.
        nativeStates.put(placement, 1);
        adLoader.load(description);
        AdReporter.logEvent("ad_native_prepare", "start_load", placement);
    }


    public static AdLoader createLoader(final String placement) {
        AdLoader createAd = adManager.create(DeviceInfo.getInstance().getContext(), placement);
        if (createAd != null) {
            createAd.setListener(new AdLoader.Listener() {
                @Override
                public void onShown(AdInfo adInfo) {
                }

                @Override
                public void onClosed(AdInfo adInfo, boolean rewarded) {
                }

                @Override
                public void onFailed(int code, String message) {
                    // Back to idle so the next load retries.
                    getStates().put(placement, 0);
                    LoadCallback loadCallback = (LoadCallback) getCallbacks().get(placement);
                    if (loadCallback != null) {
                        getCallbacks().remove(placement);
                        loadCallback.onResult(false);
                    }
                    AdReporter.logEvent("ad_native_prepare", "fail", placement);
                }

                @Override
                public void onLoaded() {
                    getStates().put(placement, 2);
                    LoadCallback loadCallback = (LoadCallback) getCallbacks().get(placement);
                    if (loadCallback != null) {
                        getCallbacks().remove(placement);
                        loadCallback.onResult(true);
                    }
                    AdReporter.logEvent("ad_native_prepare", "suc", placement);
                }
            });
        }
        return createAd;
    }
}
