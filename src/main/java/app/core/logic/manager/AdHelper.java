/*
 * Fronts the ad SDKs for the screens. initAds configures the mediation AdManager, interstitials go
 * through AdPlacementManager, reward videos through RewardAdManager, and the connected native ad
 * through NativeAdManager. The single instance is built in the static block together with the
 * interstitialSerial setting. That setting decides whether loadInterstitialAds hands a whole list
 * to prepareByIds or prepares each placement on its own. Static wrappers such as load, show and
 * showSpeedUpAd route through INSTANCE, and stopAd drops a placement's pending load callback from
 * AdPlacementManager.
 */
package app.core.logic.manager;

import android.app.Activity;
import android.content.Context;

import app.core.base.common.utils.FunctionKey;
import app.core.base.common.utils.Loggable;
import com.app.feature.ad.remote.config.manager.AdPlacementManager;
import app.core.ad.mediation.sdk.api.AdManager;
import app.core.ad.mediation.sdk.api.AdConfig;
import app.core.feature.business.monetize.ad.manager.RewardAdManager;
import framework.module.service.registry.ServiceRegistry;
import sdk.base.module.config.setting.SettingManager;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import java.util.List;

public final class AdHelper extends FunctionKey implements Loggable {
    public static final AdHelper INSTANCE;
    /**
     * Read through isSerialLoadEnabled with properties[0] as the property handle; defaults to true
     * under the key "interstitial_serial".
     */
    public static final ReadOnlyProperty<Object, Boolean> interstitialSerial;
    public static final KProperty[] properties;

    public AdHelper() {
        super("ad", "buss");
    }

    /**
     * Bit 2 of the mask marks an omitted callback, which then becomes null; e.g.
     * loadInterstitialAds passes 2, so no load callback is registered.
     */
    public static void prepareInterstitialAd$default(AdHelper adhelper, String str, kotlin.jvm.functions.Function1 callback, int i, Object obj) {
        if ((i & 2) != 0) {
            callback = null;
        }
        adhelper.prepareInterstitialAd(str, callback);
    }

    @Override
    public String getTAG() {
        return "ad-manager";
    }

    public void logDebug(String msg) {
        Intrinsics.checkNotNullParameter(msg, "text");
        Loggable.DefaultImpls.logDebug(this, msg);
    }

    public void logInfo(String msg) {
        Intrinsics.checkNotNullParameter(msg, "text");
        // Writes through logVerbose, so these messages sit at verbose level.
        Loggable.DefaultImpls.logVerbose(this, msg);
    }

    @Override
    public void log(String str, Throwable th, boolean z) {
        Intrinsics.checkNotNullParameter(str, "text");
        Intrinsics.checkNotNullParameter(th, "exception");
        Loggable.DefaultImpls.logError(this, str, th, z);
    }

    @Override
    public void logException(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "exception");
        Loggable.DefaultImpls.logException(this, th);
    }

    static {
        // The property handle array is filled before INSTANCE is made, and booleanConfig runs on
        // that instance last, so isSerialLoadEnabled finds both set once the class is loaded.
        KProperty[] props = new KProperty[1];
        PropertyReference1Impl reference = new PropertyReference1Impl(AdHelper.class, "interstitialSerial", "getInterstitialSerial()Z", 0);
        Reflection.property1(reference);
        props[0] = reference;
        properties = props;
        AdHelper adHelper = new AdHelper();
        INSTANCE = adHelper;
        interstitialSerial = adHelper.booleanConfig("interstitial_serial", true);
    }

    public final boolean isSerialLoadEnabled() {
        return ((Boolean) interstitialSerial.getValue(this, properties[0])).booleanValue();
    }

    public final void initAds(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // the ad code reads the app context from DeviceInfo (its ContextProvider), which VpnManager.install sets only later
        sdkcore.internal.repository.datasource.DeviceInfo.instance.setContext(context.getApplicationContext());
        AdManager adManager = ServiceRegistry.getService(AdManager.class);
        // The mediation config URL comes from the "buss"/"ad" settings under config_url, falling
        // back to the built-in default.
        String url = SettingManager.INSTANCE.getConfig("buss", "ad").getString("config_url", "http://api.appservice.example/vapi/adserver/mediation/get");
        try {
            AdConfig.Builder builder = new AdConfig.Builder();
            builder.setConfig(new renbezo.sdk.core.ads.mediation.facebook.factory.AdManager(context));
            builder.setEnabled(false);
            builder.setCacheable(false);
            builder.setPlacementId(url);
            builder.setEnabled(false);
            AdConfig build = builder.build();
            // With no AdManager registered the config is built but not applied; isEnabled reports
            // false in that case.
            if (adManager != null) {
                adManager.init(build);
            }
            // PlacementController.serialLoader.setEnabled(false): AdPlacementManager loads serially through prepareByIds, no switch
        } catch (Exception e) {
            // Any failure while building or applying the config is only logged, so initAds returns
            // normally with no ads set up.
            Loggable.DefaultImpls.log$default(this, "error", e, false, 4, null);
        }
    }

    public final void prepareInterstitialAd(String str, kotlin.jvm.functions.Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(str, "placementId");
        logInfo("prepareInterstitialAd: " + str);
        // Registered before prepareAd, so a result reported during that call can still reach the
        // callback.
        if (callback != null) {
            AdPlacementManager.INSTANCE.registerLoadCallback(str, (kotlin.jvm.functions.Function1<Boolean, Unit>) callback);
        }
        AdPlacementManager.INSTANCE.prepareAd(str, false);
    }

    public final void loadInterstitialAds(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "placementIds");
        // Serial mode hands the whole list to prepareByIds in one call. Parallel mode prepares
        // each id separately with no load callback, so an empty list prepares nothing.
        if (isSerialLoadEnabled()) {
            logDebug("load interstitial serial: " + list.size());
            AdPlacementManager.INSTANCE.prepareByIds(list);
            return;
        }
        logDebug("load interstitial parallel");
        for (String str : list) {
            logInfo("load interstitial: " + str);
            prepareInterstitialAd$default(INSTANCE, str, null, 2, null);
        }
    }

    public final boolean isAdReady(String placementId) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        return AdPlacementManager.INSTANCE.isAdReady(placementId, true);
    }

    public final boolean showInterstitialAd(String str) {
        Intrinsics.checkNotNullParameter(str, "placementId");
        try {
            // ClickAction.INSTANCE is handed over as the function argument; when invoked it tracks
            // "clicked_int_ad".
            boolean showAd = AdPlacementManager.showAd(str, null, false, ClickAction.INSTANCE);
            if (showAd) {
                logInfo("showInterstitialAd: " + str);
            }
            return showAd;
        } catch (Throwable th) {
            Loggable.DefaultImpls.log$default(this, "showInterstitialAd error", th, false, 4, null);
            return false;
        }
    }

    public final void showRewardAd(Activity activity, String placementId, final kotlin.jvm.functions.Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The Kotlin callback is wrapped as a Runnable for RewardAdManager.show.
        RewardAdManager.show(activity, placementId, new CallbackRunnable(callback));
    }

    // loads the reward video of the placement (RewardAdManager); the callback, if any, gets the load result
    public final void prepareRewardAd(String placementId, final kotlin.jvm.functions.Function1<? super Boolean, Unit> callback) {
        // With no callback only the load starts. Otherwise the listener is set before prepare, so
        // a result reported during prepare can reach it.
        if (callback != null) {
            RewardAdManager.setLoadCallback(placementId, new app.core.feature.business.monetize.ad.manager.LoadCallback() {
                @Override
                public void onResult(boolean loaded) {
                    callback.invoke(loaded);
                }
            });
        }
        RewardAdManager.prepare(placementId);
    }

    public final boolean isRewardAdReady(String placementId) {
        return RewardAdManager.isLoaded(placementId);
    }

    // the short static names the screens call (Kotlin: AdHelper.load("home_int"))
    public static void load(String placementId) {
        // Prepares the interstitial without a load callback; preloadAd makes the same call.
        INSTANCE.prepareInterstitialAd(placementId, null);
    }

    public static void preloadAd(String placementId) {
        load(placementId);
    }

    public static boolean show(String placementId) {
        // show, showAd and showInterstitial all end in showInterstitialAd on INSTANCE and return
        // its result.
        return INSTANCE.showInterstitialAd(placementId);
    }

    public static boolean showAd(String placementId) {
        return show(placementId);
    }

    public static boolean showInterstitial(String placementId) {
        return show(placementId);
    }

    // Home screen (MainActivity's "AdManager"): ad switch, speed-up reward placement, connected native ad
    public static final String SPEED_UP_PLACEMENT = "speed_up_reward";
    public static final String CONNECTED_NATIVE_PLACEMENT = "connect_1_nat";

    // the app's ads are on when the mediation ad manager is there (initAds starts the ads only then); AdSettings'
    // enabled flag is an SDK setting that initAds itself turns off, not "ads on" for the home screen
    public static boolean isEnabled() {
        return ServiceRegistry.getService(AdManager.class) != null;
    }

    /** Shows the speed-up reward video, loading it first when it is not ready; the callback runs once it was watched. */
    public static void showSpeedUpAd(final Activity activity, final String placementId, final kotlin.jvm.functions.Function0<Unit> callback) {
        // If the video is ready it is shown at once. If not, a load starts and the video is shown
        // only if it loads and the activity is not finishing. After a failed load the callback
        // never runs.
        if (INSTANCE.isRewardAdReady(placementId)) {
            INSTANCE.showRewardAd(activity, placementId, callback);
            return;
        }
        INSTANCE.prepareRewardAd(placementId, new kotlin.jvm.functions.Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean loaded) {
                // The finishing check keeps the video off a screen that is closing by the time the
                // load ends.
                if (loaded && !activity.isFinishing()) INSTANCE.showRewardAd(activity, placementId, callback);
                return Unit.INSTANCE;
            }
        });
    }

    public static String getSpeedUpPlacement() {
        return SPEED_UP_PLACEMENT;
    }

    /** Gets the default (fill) interstitial ready for the placements shown after connecting. */
    public static void init() {
        AdPlacementManager.loadDefaultAd();
    }

    public static boolean isNativeReady() {
        // Checks the pool directly, without the native_and_banner_switch setting that
        // NativeAdManager.load applies.
        return app.core.sdk.ads.mediation.api.manager.NativeAdPool.isReady(CONNECTED_NATIVE_PLACEMENT);
    }

    /** Loads the connected native ad; the callback gets the result and the placement it was loaded for. */
    public static void loadNative(final kotlin.jvm.functions.Function2<? super Boolean, ? super String, Unit> callback) {
        // NativeAdManager.load answers false at once when the placement is switched off, and true
        // at once when the pool already holds the ad. In those cases the callback runs before
        // loadNative returns.
        NativeAdManager.load(CONNECTED_NATIVE_PLACEMENT, new kotlin.jvm.functions.Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean loaded) {
                callback.invoke(loaded, CONNECTED_NATIVE_PLACEMENT);
                return Unit.INSTANCE;
            }
        });
    }

    public static void log(String text) {
        // Static entry point that writes the text at verbose level through logInfo.
        INSTANCE.logInfo(text);
    }

    // the name ServerSelectActivity reaches the helper by (Kotlin: AdHelper.instance), set after INSTANCE
    public static final AdHelper instance = INSTANCE;

    // drops the pending load callback of the placement (its screen is gone)
    public final void stopAd(String placementId) {
        // Only the callback entry keyed by the placement id is removed from the map
        // AdPlacementManager exposes; no load is cancelled here.
        AdPlacementManager.INSTANCE.getLoadCallbacks().remove(placementId);
    }
}
