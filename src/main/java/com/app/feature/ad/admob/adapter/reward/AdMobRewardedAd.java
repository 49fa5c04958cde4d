/*
 * Wraps an AdMob RewardedAd together with its ad options and show callback so the mediation layer
 * can treat it as a RewardAd. Each wrapper gets its own random UUID instance id, and show forwards
 * to the SDK with the stored callback.
 */
package com.app.feature.ad.admob.adapter.reward;

import android.app.Activity;

import app.core.ad.mediation.sdk.api.AdRequestParams;
import app.core.feature.business.monetize.ad.AdOptions;
import app.core.feature.business.monetize.ad.format.RewardAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import java.util.UUID;

public class AdMobRewardedAd implements RewardAd {

    public final RewardedAdCallback listener;
    public final RewardedAd client;
    public final AdOptions adConfig;
    /**
     * Generated once per wrapper at construction, so two wrappers around the same ad have
     * different ids.
     */
    public final String instanceId = UUID.randomUUID().toString();

    public AdMobRewardedAd(RewardedAd ad, AdOptions config, RewardedAdCallback callback) {
        this.client = ad;
        this.listener = callback;
        adConfig = config;
    }

    @Override
    public void show(Activity activity) {
        // Showing an ad that has not finished loading is skipped silently, and the stored callback
        // is not invoked.
        if (client.isLoaded()) {
            client.show(activity, listener);
        }
    }

    @Override
    public AdRequestParams getRequestParams() {
        // Builds fresh params on each call holding only the ad data; without options or ad data
        // the result is null.
        if (adConfig != null && adConfig.getAdData() != null) {
            AdRequestParams requestParams = new AdRequestParams();
            requestParams.setAdData(adConfig.getAdData());
            return requestParams;
        }
        return null;
    }

    @Override
    public Object getAd() {
        return client;
    }

    @Override
    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public String getPlatform() {
        return "admob";
    }

    @Override
    public String getSdkPackage() {
        return "com.google.android.gms.ads";
    }

    @Override
    public String getMediationName() {
        return "";
    }

    @Override
    public String getAdType() {
        return "reward";
    }

    @Override
    public String getAppId() {
        return "";
    }
}
