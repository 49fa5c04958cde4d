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
    public static final ReadOnlyProperty<Object, Boolean> interstitialSerial;
    public static final KProperty[] properties;

    public AdHelper() {
        super("ad", "buss");
    }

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
        AdManager adManager = ServiceRegistry.getService(AdManager.class);
        String url = SettingManager.INSTANCE.getConfig("buss", "ad").getString("config_url", "http://api.appservice.example/vapi/adserver/mediation/get");
        try {
            AdConfig.Builder builder = new AdConfig.Builder();
            builder.setConfig(new renbezo.sdk.core.ads.mediation.facebook.factory.AdManager(context));
            builder.setEnabled(false);
            builder.setCacheable(false);
            builder.setPlacementId(url);
            builder.setEnabled(false);
            AdConfig build = builder.build();
            if (adManager != null) {
                adManager.init(build);
            }
            // PlacementController.serialLoader.setEnabled(false): AdPlacementManager loads serially through prepareByIds, no switch
        } catch (Exception e) {
            Loggable.DefaultImpls.log$default(this, "error", e, false, 4, null);
        }
    }

    public final void prepareInterstitialAd(String str, kotlin.jvm.functions.Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(str, "placementId");
        logInfo("prepareInterstitialAd: " + str);
        if (callback != null) {
            AdPlacementManager.INSTANCE.registerLoadCallback(str, (kotlin.jvm.functions.Function1<Boolean, Unit>) callback);
        }
        AdPlacementManager.INSTANCE.prepareAd(str, false);
    }

    public final void loadInterstitialAds(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "placementIds");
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
        RewardAdManager.show(activity, placementId, new CallbackRunnable(callback));
    }
}
