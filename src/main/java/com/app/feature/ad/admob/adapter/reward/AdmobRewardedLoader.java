/*
 * Loads one AdMob rewarded ad and reports its lifecycle to the mediation listener. load resets the
 * reward flag, wraps a new RewardedAd in AdMobRewardedAd, then starts the request. The SDK
 * callbacks read the loader's fields when they fire, so a later load call redirects an earlier
 * ad's callbacks to the newest listener and wrapper.
 */
package com.app.feature.ad.admob.adapter.reward;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.feature.business.monetize.ad.nativead.NativeAd;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class AdmobRewardedLoader implements NativeAdLoader {

    public AdMobRewardedAd rewardedAd;
    public Listener loadListener;
    /**
     * Set when the user earns the reward and reported on close; false until then.
     */
    public boolean rewarded;

    @Override
    public void load(Context context, NativeAd adConfig, Listener listener) {
        loadListener = listener;
        rewarded = false;
        // The config's title is passed as the ad unit id to the RewardedAd constructor.
        RewardedAd adClient = new RewardedAd(context, adConfig.getTitle());
        rewardedAd = new AdMobRewardedAd(adClient, adConfig.getAd(), new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                loadListener.onRewardResult(rewardedAd, rewarded);
            }

            @Override
            public void onRewardedAdOpened() {
                // Opening the ad is reported through onClicked.
                loadListener.onClicked(rewardedAd);
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem reward) {
                rewarded = true;
            }
        });
        adClient.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {

            @Override
            public void onRewardedAdLoaded() {
                // A successful load is delivered as a one-element list holding the wrapper.
                List<AdInfo> ads = new ArrayList<>();
                ads.add(rewardedAd);
                loadListener.onLoaded(ads);
            }

            @Override
            public void onRewardedAdFailedToLoad(int code) {
                // The SDK error code passes through unchanged with a fixed message.
                loadListener.onError(code, "Admob Rewarded failed");
            }
        });
    }
}
