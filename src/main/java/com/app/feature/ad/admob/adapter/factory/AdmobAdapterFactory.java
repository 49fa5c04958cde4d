/*
 * Sets up the AdMob SDK and hands out AdMob loaders by ad type. Construction starts MobileAds
 * initialization asynchronously, sets the app-wide ad volume and, when given an Application,
 * registers AdCtrControlHelper.INSTANCE for activity lifecycle callbacks. The caller's Runnable
 * runs only from the initialization-complete listener, after each adapter's status has been
 * logged. An exception thrown during setup is printed and reported as an "ad_factory_init" event
 * with status "fail".
 */
package com.app.feature.ad.admob.adapter.factory;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import renbezo.mediation.feature.ad.adapter.admob.banner.AdmobBannerLoader;
import com.renbezo.lib.ad.platform.admob.interstitial.AdmobInterstitialLoader;
import renbezo.mediation.feature.ad.adapter.admob.nativead.AdmobNativeLoader;
import com.renbezo.lib.ad.platform.admob.openad.AdmobOpenAdLoader;
import com.app.feature.ad.admob.adapter.reward.AdmobRewardedLoader;
import com.app.feature.ad.admob.adapter.util.AdCtrControlHelper;
import app.sdk.feature.ad.mediator.control.MediatorLogger;
import app.core.feature.business.monetize.ad.nativead.AdProvider;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.sdk.feature.host.api.ParamsBuilder;
import ikil.ikiq.ikih.ikii.ikih.AdBuilders;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lorririx.feature.ad.admob.adapter.R;

import java.util.Map;

public class AdmobAdapterFactory implements AdProvider {

    /**
     * Public and non-final, so any code can read or swap this layout resource id.
     */
    public static int fakeFullAdLayout = R.layout.ad_fake_full_ad;

    public AdmobAdapterFactory(Context appContext, final Runnable callback){
        // Delegates with an app volume of 0, which MobileAds.setAppVolume treats as muted ad
        // audio.
        this(appContext, 0, callback);
    }

    @Override
    public NativeAdLoader createLoader(String platform, String adType) {
        // Only the "admob" platform is served; another platform, or a null or empty type, returns
        // null, as does any type not matched below.
        if (!"admob".equals(platform) || TextUtils.isEmpty(adType))
            return null;
        switch (adType){
            // "native" and "native_banner" share the same loader class.
            case "native":
            case "native_banner":
                return new AdmobNativeLoader();
            case "banner":
                return new AdmobBannerLoader();
            case "open_ad":
                return new AdmobOpenAdLoader();
            case "interstitial":
                return new AdmobInterstitialLoader();
            case "reward":
                return new AdmobRewardedLoader();
        }
        return null;
    }

    public AdmobAdapterFactory(Context appContext,
                               float appVolume,
                               final Runnable callback){
        try {
            MobileAds.initialize(appContext, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initStatus) {
                    Map<String, AdapterStatus> statusMap = initStatus.getAdapterStatusMap();
                    // Logs one line per mediation adapter, giving its name, latency and
                    // initialization state.
                    for (String adapter: statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapter);
                        MediatorLogger.logInfo("AdMobAdAdapterFactory",
                                "Adapter name: " + adapter + ", Latency: " +
                                        status.getLatency() + ", state: " + status.getInitializationState());
                    }
                    // The callback is optional; null skips the notification.
                    if (callback != null)
                        callback.run();
                }
            });
            // Runs right after initialization is requested, without waiting for the completion
            // listener.
            MobileAds.setAppVolume(appVolume);
            // Lifecycle callbacks can only be registered on an Application, so a plain Context
            // skips this step.
            if (appContext instanceof Application)
                ((Application) appContext).registerActivityLifecycleCallbacks(AdCtrControlHelper.INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
            // Records the failed setup as an analytics event tagged with platform "admob" and
            // status "fail".
            ParamsBuilder event = AdBuilders.create("ad_factory_init");
            event.add("platform", "admob");
            event.add("status", "fail");
            event.commit();
        }
    }
}
