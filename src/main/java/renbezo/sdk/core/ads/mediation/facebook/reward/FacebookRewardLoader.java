/*
 * Loads a Facebook rewarded video and acts as the SDK's listener, turning its events into
 * mediation callbacks. load stores the callback and a new FacebookRewardAd in fields and resets
 * the reward flag, and the listener methods read those fields. onRewardedVideoCompleted marks the
 * reward, and onRewardedVideoClosed reports dismissal with that flag, so a video closed before
 * completing reports false. Because this state lives on the loader, a second load before the first
 * finishes replaces the callback and ad that later events use.
 */
package renbezo.sdk.core.ads.mediation.facebook.reward;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

import app.sdk.feature.ad.mediator.adapter.facebook.AdLoadState;
import app.sdk.feature.ad.mediator.control.MediatorLogger;
import app.core.feature.business.monetize.ad.nativead.NativeAd;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.core.feature.business.monetize.ad.format.AdInfo;

public class FacebookRewardLoader implements NativeAdLoader, RewardedVideoAdListener {
    /**
     * Assigned in load only after the skip check passes, so a skipped load leaves the earlier
     * value in place.
     */
    public Listener callback;
    public FacebookRewardAd rewardAd;
    /**
     * Reset on each load so a reward from an earlier video does not carry into the next dismissal.
     */
    private boolean rewarded;

    @Override
    public void load(Context context, NativeAd ad, Listener callback) {
        if (AdLoadState.shouldSkipLoadFb()){
            MediatorLogger.logInfo("FacebookAdUtils", "skipLoadFbAd -> format:Reward, id:" + ad.getTitle());
            // Code 9 goes to the callback passed in, since the field has not been updated on this
            // path.
            callback.onError(9, "skip load current ad");
            return;
        }

        this.callback = callback;
        this.rewarded = false;
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, ad.getTitle());
        this.rewardAd = new FacebookRewardAd(rewardedVideoAd, ad.getAd());

        // This loader is the listener, so SDK events arrive at the methods below.
        RewardedVideoAd.RewardedVideoLoadAdConfig config = rewardedVideoAd.buildLoadAdConfig().withAdListener(this).build();
        rewardedVideoAd.loadAd(config);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        List<AdInfo> list =new ArrayList<>();
        list.add(rewardAd);

        callback.onLoaded(list);
        AdLoadState.recordSuccess();
    }

    @Override
    public void onAdClicked(Ad ad) {
        callback.onClicked(rewardAd);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        callback.onError(adError.getErrorCode(), adError.getErrorMessage());
        AdLoadState.recordFailure(adError.getErrorCode());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        callback.onImpression(rewardAd);
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Only records the reward here; it is reported later, when the video closes.
        rewarded = true;
    }

    @Override
    public void onRewardedVideoClosed() {
        // For example, completed then closed reports true, while closing midway reports false.
        callback.onDismissed(rewardAd, rewarded);
    }
}
