/*
 * Wraps a Facebook RewardedVideoAd so the mediation layer can show it and read its metadata. show
 * plays the video only after the SDK reports it loaded, and otherwise does nothing. getProvider
 * copies the request's params into a new AdRequestParams, and the other getters return fixed
 * labels and a per-instance UUID.
 */
package renbezo.sdk.core.ads.mediation.facebook.reward;

import android.app.Activity;

import com.facebook.ads.RewardedVideoAd;

import app.core.feature.business.monetize.ad.AdOptions;
import app.core.ad.mediation.sdk.api.AdRequestParams;
import app.core.feature.business.monetize.ad.format.RewardAd;
import java.util.UUID;

public class FacebookRewardAd implements RewardAd {

    public final RewardedVideoAd rewardedVideoAd;

    public final AdOptions request;

    /**
     * Fixed at construction, so each wrapper keeps one id for its whole life.
     */
    public final String uuid = UUID.randomUUID().toString();

    public FacebookRewardAd(RewardedVideoAd rewardedVideoAd, AdOptions request) {
        this.rewardedVideoAd = rewardedVideoAd;
        this.request = request;
    }

    @Override
    public void show(Activity activity) {
        // The Activity argument is unused; the SDK object's own show() is called instead.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public AdRequestParams getProvider() {
        // Returns null when there is no request or no params, so callers must handle null.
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
