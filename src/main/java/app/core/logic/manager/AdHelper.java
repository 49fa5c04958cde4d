package app.core.logic.manager;

import android.app.Activity;
import android.content.Context;

import app.base.common.kit.utils.BaseFeature;
import app.base.common.kit.utils.Logger;
import app.core.sdk.ads.interstitial.loader.control.PlacementController;
import app.core.ad.mediation.sdk.api.AdManager;
import app.core.sdk.ads.mediation.api.Placement;
import app.core.feature.business.monetize.ad.manager.RewardAdManager;
import app.core.sdk.ads.mediation.network.config.AdNetwork;
import app.core.sdk.base.service.ServiceLocator;
import app.core.sdk.config.setting.SettingManager;

import ikio.ikiI.ikij.ikiA;
import ikio.ikiI.ikij.ikiI;
import ikio.ikiI.ikij.ikiu_2;
import ikio.ikiO.ikiq_2;
import ikio.ikiz_2;

import java.util.List;

public final class AdHelper extends BaseFeature implements Logger {
    public static final AdHelper INSTANCE;
    public static final ikio.ikiK.ikig interstitialSerial;
    public static final ikiq_2[] properties;

    public AdHelper() {
        super("ad", "buss");
    }

    public static void prepareInterstitialAd$default(AdHelper adhelper, String str, ikio.ikiI.ikii.ikiu_2 callback, int i, Object obj) {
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
        ikiu_2.ikii(msg, "text");
        Logger.Companion.logDebug(this, msg);
    }

    public void logInfo(String msg) {
        ikiu_2.ikii(msg, "text");
        Logger.Companion.logVerbose(this, msg);
    }

    @Override
    public void log(String str, Throwable th, boolean z) {
        ikiu_2.ikii(str, "text");
        ikiu_2.ikii(th, "exception");
        Logger.Companion.log(this, str, th, z);
    }

    @Override
    public void logException(Throwable th) {
        ikiu_2.ikii(th, "exception");
        Logger.Companion.logExceptionMessage(this, th);
    }

    static {
        ikiq_2[] props = new ikiq_2[1];
        ikiA reference = new ikiA(AdHelper.class, "interstitialSerial", "getInterstitialSerial()Z", 0);
        ikiI.ikig(reference);
        props[0] = reference;
        properties = props;
        AdHelper adHelper = new AdHelper();
        INSTANCE = adHelper;
        interstitialSerial = adHelper.booleanPreference("interstitial_serial", true);
    }

    public final boolean isSerialLoadEnabled() {
        return ((Boolean) interstitialSerial.ikig(this, properties[0])).booleanValue();
    }

    public final void initAds(Context context) {
        ikiu_2.ikii(context, "context");
        AdManager adManager = ServiceLocator.get(AdManager.class);
        String url = SettingManager.INSTANCE.getPreferences("buss", "ad").getString("config_url", "http://api.appservice.example/vapi/adserver/mediation/get");
        try {
            Placement.Builder builder = new Placement.Builder();
            builder.setConfig(new AdNetwork(context));
            builder.setEnabled(false);
            builder.setCacheable(false);
            builder.setUrl(url);
            builder.setEnabled(false);
            Placement build = builder.build();
            if (adManager != null) {
                adManager.addPlacement(build);
            }
            PlacementController.serialLoader.setEnabled(false);
        } catch (Exception e) {
            Logger.Companion.log$default(this, "error", e, false, 4, null);
        }
    }

    public final void prepareInterstitialAd(String str, ikio.ikiI.ikii.ikiu_2<? super Boolean, ikiz_2> callback) {
        ikiu_2.ikii(str, "placementId");
        logInfo("prepareInterstitialAd: " + str);
        if (callback != null) {
            PlacementController.serialLoader.load(str, callback);
        }
        PlacementController.isAdReady$default(str, false, 2, null);
    }

    public final void loadInterstitialAds(List<String> list) {
        ikiu_2.ikii(list, "placementIds");
        if (isSerialLoadEnabled()) {
            logDebug("load interstitial serial: " + list.size());
            PlacementController.serialLoader.loadAll(list);
            return;
        }
        logDebug("load interstitial parallel");
        for (String str : list) {
            logInfo("load interstitial: " + str);
            prepareInterstitialAd$default(INSTANCE, str, null, 2, null);
        }
    }

    public final boolean isAdReady(String placementId) {
        ikiu_2.ikii(placementId, "placementId");
        return PlacementController.hasReadyAd$default(placementId, false, 2, null);
    }

    public final boolean showInterstitialAd(String str) {
        ikiu_2.ikii(str, "placementId");
        try {
            boolean showAd = PlacementController.showAd(str, null, false, ClickAction.INSTANCE);
            if (showAd) {
                logInfo("showInterstitialAd: " + str);
            }
            return showAd;
        } catch (Throwable th) {
            Logger.Companion.log$default(this, "showInterstitialAd error", th, false, 4, null);
            return false;
        }
    }

    public final void showRewardAd(Activity activity, String placementId, final ikio.ikiI.ikii.ikig<ikiz_2> callback) {
        ikiu_2.ikii(activity, "activity");
        ikiu_2.ikii(placementId, "placementId");
        ikiu_2.ikii(callback, "callback");
        RewardAdManager.show(activity, placementId, new CallbackRunnable(callback));
    }
}
