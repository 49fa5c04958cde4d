/*
 * Holds an AppOpenAd loaded by the Google Mobile Ads SDK, together with its AdOptions, so the
 * mediation layer can treat it as an InterstitialAd2. It only exposes data. getAd returns the SDK
 * ad, getProvider returns the configured unit id, and the other getters return fixed metadata with
 * the ad type "open_ad".
 */
package com.renbezo.lib.ad.platform.admob.openad;

import com.google.android.gms.ads.appopen.AppOpenAd;
import app.core.feature.business.monetize.ad.AdOptions;
import app.core.ad.mediation.sdk.api.AdRequestParams;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.core.feature.business.monetize.ad.format.InterstitialAd2;

import java.util.UUID;

public class AdmobOpenAd implements InterstitialAd2 {
    public final AppOpenAd ad;
    public final AdOptions config;
    /**
     * A random id made once per instance, so two wrappers around ads loaded separately never share
     * an id.
     */
    public final String uniqueId = UUID.randomUUID().toString();

    public AdmobOpenAd(AppOpenAd ad, AdOptions config, NativeAdLoader.Listener listener) {
        this.ad = ad;
        this.config = config;
    }
    @Override
    public String getUniqueId() {
        return uniqueId;
    }
    @Override
    public AdRequestParams getProvider() {
        // Returns params only when config and its ad unit id are both non-null; otherwise the
        // result is null.
        if (config != null && config.getAdUnitId() != null) {
            AdRequestParams requestParams = new AdRequestParams();
            requestParams.setAdUnit(config.getAdUnitId());
            return requestParams;
        }
        return null;
    }

    @Override
    public Object getAd() {
        return ad;
    }

    @Override
    public String getTitle() {
        return "admob";
    }

    @Override
    public String getDescription() {
        return "com.google.android.gms.ads";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return "";
    }



    @Override
    public String getAdType() {
        // This type value is what sets this wrapper apart from the two interstitial wrappers,
        // which report "interstitial".
        return "open_ad";
    }
}
