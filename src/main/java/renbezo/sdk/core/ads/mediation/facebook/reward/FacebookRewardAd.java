package renbezo.sdk.core.ads.mediation.facebook.reward;

import android.app.Activity;

import com.facebook.ads.RewardedVideoAd;

import renbezo.sdk.core.ads.mediation.model.AdRequest;
import app.core.ad.mediation.sdk.api.AdRequestParams;
import renbezo.sdk.core.ads.mediation.model.ad.RewardAdItem;

import java.util.UUID;

public class FacebookRewardAd implements RewardAdItem {

    public final RewardedVideoAd rewardedVideoAd;

    public final AdRequest request;

    public final String uuid = UUID.randomUUID().toString();

    public FacebookRewardAd(RewardedVideoAd rewardedVideoAd, AdRequest request) {
        this.rewardedVideoAd = rewardedVideoAd;
        this.request = request;
    }

    @Override
    public void show(Activity activity) {
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public AdRequestParams getProvider() {
        if(request == null || request.getParams() == null ){
            return null;
        }
        AdRequestParams provider = new AdRequestParams();
        provider.setParams(request.getParams());
        return provider;
    }

    @Override
    public Object getAd() {
        return rewardedVideoAd;
    }

    @Override
    public String getId() {
        return uuid;
    }

    @Override
    public String getTitle() {
        return "facebook";
    }

    @Override
    public String getDescription() {
        return "com.facebook.ads";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getExtra() {
        return "";
    }

    @Override
    public String getType() {
        return "reward";
    }
}
