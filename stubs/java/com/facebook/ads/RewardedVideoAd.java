/* Stand-in for Facebook Audience Network SDK 6.x (com.facebook.android:audience-network-sdk): serves a blank ad, contacts nothing. */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends BaseAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public class RewardedVideoLoadAdConfig {
        public RewardedVideoLoadAdConfig withAdListener(RewardedVideoAdListener adListener) {
            listener = adListener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        loadAd();
    }

    /** Plays the blank video: impression, completed, closed. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        if (listener != null) {
            listener.onLoggingImpression(this);
            post(() -> {
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            });
        }
        return true;
    }
}
