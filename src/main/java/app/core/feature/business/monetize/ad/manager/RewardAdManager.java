/*
 * Caches one AdLoader per rewarded placement in static maps, with a text state of "no_load",
 * "loading" or "loaded". prepare creates the loader on first use and attaches a listener that
 * moves the state and fires the stored LoadCallback, then starts the load. show acts only in the
 * "loaded" state: it resets the state, shows the RewardAd and keeps the onReward runnable. The
 * listener's onClosed runs that runnable only if the close reports a reward.
 */
package app.core.feature.business.monetize.ad.manager;

import app.sdk.feature.host.locator.ServiceLocator;

import sdkcore.internal.repository.datasource.DeviceInfo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.core.ad.mediation.sdk.api.AdLoader;
import app.core.ad.mediation.sdk.api.AdManager;
import app.sdk.feature.ad.mediator.control.AdReporter;
import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.feature.business.monetize.ad.format.RewardAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Reward cache per placement.
 */
public class RewardAdManager {
    
    /**
     * Told on close whether the reward was earned; the listener reads it from showCallbacks.
     */
    public interface ShowCallback {
        void onResult(boolean rewarded);
    }
    public static final AdManager adManager = ServiceLocator.locate(AdManager.class);
    public static final Map<String, AdLoader> rewardAds = new HashMap<>();
    /**
     * A placement with no entry is treated as "no_load" by show.
     */
    public static final Map<String, String> rewardStates = new HashMap<>();
    public static final Map<String, LoadCallback> loadCallbacks = new HashMap<>();
    public static final Map<String, Runnable> pendingRewards = new HashMap<>();
    public static final Map<String, ShowCallback> showCallbacks = new HashMap<>();

    public static Map getStates() {
        return rewardStates;
    }

    public static Map getLoadCallbacks() {
        return loadCallbacks;
    }

    public static boolean hasNetwork() {
        return isNetworkAvailable();
    }

    public static Map getPendingRewards() {
        return pendingRewards;
    }

    public static Map getShowCallbacks() {
        return showCallbacks;
    }

    public static void show(Activity activity, final String placement, Runnable onReward) {
        AdReporter.logEvent("ad_reward_show", "start", placement);
        String rewardState = rewardStates.get(placement);
        if (rewardState == null) {
            rewardState = "no_load";
        }
        // c selects the branch. Each hash test is confirmed by equals on the string paired with
        // it, so c becomes 0 for "no_load", 1 for "loading" and 2 for "loaded". Any other state
        // leaves 65535, which matches no branch below, so show does nothing beyond the start log.
        char c = 65535;
        int hashCode = rewardState.hashCode();
        if (hashCode != -1097519099) {
            if (hashCode != 336650556) {
                if (hashCode == 2110054564 && rewardState.equals("no_load")) {
                    c = 0;
                }
            } else if (rewardState.equals("loading")) {
                c = 1;
            }
        } else if (rewardState.equals("loaded")) {
            c = 2;
        }
        if (c == 0) {
            // The fail reason is "no_network" without an active network, otherwise "no_fill".
            AdReporter.logEvent("ad_reward_show", "fail", placement, isNetworkAvailable() ? "no_fill" : "no_network");
            return;
        }
        if (c == 1) {
            AdReporter.logEvent("ad_reward_show", "fail", placement, "loading");
            return;
        }
        if (c == 2) {
            // The state resets before showing, so the next prepare starts a new load even if the
            // loader is missing or its ad is not a RewardAd.
            rewardStates.put(placement, "no_load");
            final AdLoader adLoader = rewardAds.get(placement);
            if (adLoader != null) {
                AdInfo adInfo = adLoader.getAd();
                if (adInfo instanceof RewardAd) {
                    ((RewardAd) adInfo).show(activity);
                    // Stored after show returns, replacing any earlier runnable for this
                    // placement; onClosed can run it only once it is here.
                    pendingRewards.put(placement, onReward);

                }
                // Logged whenever a loader exists, whether or not a RewardAd was shown.
                AdReporter.logEvent("ad_reward_show", "suc", placement);
            }
        }
    }

    public static boolean isLoaded(String placement) {
        return TextUtils.equals(rewardStates.get(placement), "loaded");
    }

    public static boolean isLoading(String placement) {
        return TextUtils.equals(rewardStates.get(placement), "loading");
    }

    public static void prepare(final String placement) {
        AdReporter.logEvent("ad_reward_prepare", "start", placement);
        String state = rewardStates.get(placement);
        // A load in flight or a loaded ad is kept as is; no callback fires, and one set earlier is
        // left for a later result.
        if (TextUtils.equals(state, "loading") || TextUtils.equals(state, "loaded")) {
            return;
        }
        // Without a network, the waiting callback gets false and is removed, and the state is left
        // unchanged so a later prepare can try again.
        if (!isNetworkAvailable()) {
            LoadCallback loadCallback = loadCallbacks.get(placement);
            if (loadCallback != null) {
                loadCallback.onResult(false);
                loadCallbacks.remove(placement);
            }
            AdReporter.logEvent("ad_reward_prepare", "fail", placement, "no_network");
            return;
        }
        AdLoader adLoader = rewardAds.get(placement);
        if (adLoader == null) {
            Context context = DeviceInfo.getInstance().getContext();
            adLoader = adManager.create(context, placement);
            if (adLoader == null) {
                // If AdManager gives no loader, prepare stops with the state unchanged and the
                // callback still stored.
                return;
            }
            adLoader.setListener(new AdLoader.Listener() {
                @Override
                public void onShown(AdInfo adInfo) {
                }

                @Override
                public void onClosed(AdInfo adInfo, boolean rewarded) {
                    // The runnable is removed even when there is no reward, so it never runs for a
                    // later close.
                    Runnable runnable = (Runnable) getPendingRewards().get(placement);
                    if (runnable != null) {
                        if (rewarded) {
                            runnable.run();
                        }
                        getPendingRewards().remove(placement);
                    }
                    ShowCallback showCallback = (ShowCallback) getShowCallbacks().get(placement);
                    if (showCallback != null) {
                        showCallback.onResult(rewarded);
                        getShowCallbacks().remove(placement);
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    // Failure returns to "no_load" so prepare can retry; the reason reflects
                    // connectivity at the moment of failure.
                    getStates().put(placement, "no_load");
                    AdReporter.logEvent("ad_reward_prepare", "fail", placement, hasNetwork() ? "no_fill" : "no_network");
                    LoadCallback loadCallback2 = (LoadCallback) getLoadCallbacks().get(placement);
                    if (loadCallback2 != null) {
                        loadCallback2.onResult(false);
                        getLoadCallbacks().remove(placement);
                    }
                }

                @Override
                public void onLoaded() {
                    getStates().put(placement, "loaded");
                    AdReporter.logEvent("ad_reward_prepare", "suc", placement);
                    LoadCallback loadCallback2 = (LoadCallback) getLoadCallbacks().get(placement);
                    if (loadCallback2 != null) {
                        loadCallback2.onResult(true);
                        getLoadCallbacks().remove(placement);
                    }
                }
            });
            rewardAds.put(placement, adLoader);
        }
        // Set before loadAd so a result reported synchronously overwrites it rather than the
        // reverse.
        rewardStates.put(placement, "loading");
        adLoader.loadAd();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo;
        Context context = DeviceInfo.getInstance().getContext();
        // True only when an active network exists and reports itself available; "connectivity" is
        // the value of Context.CONNECTIVITY_SERVICE.
        return ((activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo()) == null || !activeNetworkInfo.isAvailable()) ? false : true;
    }

    /**
     * The callback is read when a result arrives, so it can be set before or during a load; it
     * replaces any earlier one.
     */
    public static void setLoadCallback(String placement, LoadCallback loadCallback) {
        loadCallbacks.put(placement, loadCallback);
    }

    /**
     * Leaves the loader and state alone, so a running load still updates the state but notifies no
     * one.
     */
    public static void removeCallbacks(String placement) {
        loadCallbacks.remove(placement);
        pendingRewards.remove(placement);
        showCallbacks.remove(placement);
    }
}
