/*
 * Wraps the Google Mobile Ads SDK InterstitialAd in the app's own interstitial interface. The
 * constructor builds the SDK ad for the given unit id. setAdListener has to be called before
 * loadAd so that load events reach the caller. show acts only after the SDK reports the ad as
 * loaded. getProvider takes its unit id from config, which is passed in separately from the unit
 * id the SDK ad is built with.
 */
package com.renbezo.lib.ad.platform.admob.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import app.core.feature.business.monetize.ad.AdOptions;
import app.core.ad.mediation.sdk.api.AdRequestParams;
import com.app.feature.ad.admob.adapter.util.AdCtrControlHelper;

import java.util.UUID;

public class AdmobInterstitialAd implements app.core.feature.business.monetize.ad.format.InterstitialAd {
    public final InterstitialAd ad;
    public final AdOptions config;
    public final String uniqueId = UUID.randomUUID().toString();

    public AdmobInterstitialAd(Context context, String unitId, AdOptions config) {
        // The SDK ad is created here and its unit id is set before any load can run.
        ad = new InterstitialAd(context);
        ad.setAdUnitId(unitId);
        this.config = config;
    }

    /**
     * Replaces the SDK listener; call this before loadAd so the load result is not missed.
     */
    public void setAdListener(AdListener listener) {
        ad.setAdListener(listener);
    }



    @Override
    public AdRequestParams getProvider() {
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

    public void loadAd() {
        if (ad != null) {
            // Each call sends a new, empty AdRequest with no extra targeting.
            ad.loadAd(new AdRequest.Builder().build());
        }
    }


    @Override
    public void show(Context context) {
        // If the ad is not loaded yet, nothing happens and no error is reported.
        if (ad != null && ad.isLoaded()) {
            ad.show();
            // Runs only on the path where the SDK show was called.
            AdCtrControlHelper.autoCloseIfNeed();
        }
    }


    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getTitle() {
        // Fixed metadata, the same as the full-screen variant: "admob", the SDK package, empty
        // URLs and type "interstitial".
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
        return "interstitial";
    }
}
