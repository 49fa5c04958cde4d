/*
 * Initializes the Audience Network SDK and maps ad type names to Facebook loaders. The constructor
 * starts initialization and runs the optional callback from the init listener, whatever the
 * reported result. createLoader takes no platform argument and returns null for empty or unknown
 * types.
 */
package com.app.feature.ad.core.facebook;

import android.content.Context;
import android.text.TextUtils;

import renbezo.sdk.core.ads.mediation.facebook.banner.FacebookBannerLoader;
import renbezo.sdk.core.ads.mediation.facebook.interstitial.FacebookInterstitialLoader;
import renbezo.mediation.core.engine.impl.facebook.nativead.FacebookNativeBannerLoader;
import renbezo.mediation.core.engine.impl.facebook.nativead.FacebookNativeLoader;
import renbezo.sdk.core.ads.mediation.facebook.reward.FacebookRewardLoader;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import com.facebook.ads.AudienceNetworkAds;

public class FacebookAdapterFactory {

    public FacebookAdapterFactory(Context appContext, final Runnable callback){
        AudienceNetworkAds
                .buildInitSettings(appContext)
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                        // Runs after any InitResult, successful or not, since the result is never
                        // checked.
                        if (callback != null)
                            callback.run();
                    }
                }).initialize();
    }

    public NativeAdLoader createLoader(String adType) {
        if (TextUtils.isEmpty(adType))
            return null;
        switch (adType){
            // Unlike the AdMob factory, native and native_banner get separate loader classes, and
            // "open_ad" is not handled, so it returns null.
            case "native":
                return new FacebookNativeLoader();
            case "native_banner":
                return new FacebookNativeBannerLoader();
            case "banner":
                return new FacebookBannerLoader();
            case "interstitial":
                return new FacebookInterstitialLoader();
            case "reward":
                return new FacebookRewardLoader();
        }
        return null;
    }
}
