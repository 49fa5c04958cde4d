/*
 * Holds a Facebook InterstitialAd created for one placement and exposes it as the mediation
 * layer's InterstitialAd. If a listener is set before load, it is attached through the load config
 * so SDK events reach it. Without one, the ad loads with no listener. show displays the ad only
 * when it has loaded and has not been invalidated, and otherwise does nothing. The metadata
 * getters return fixed strings, and getProvider copies the request's params.
 */
package renbezo.sdk.core.ads.mediation.facebook.interstitial;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.core.feature.business.monetize.ad.AdOptions;
import app.core.ad.mediation.sdk.api.AdRequestParams;
import java.util.UUID;

public class FacebookInterstitial implements app.core.feature.business.monetize.ad.format.InterstitialAd {

    public final AdOptions request;

    /**
     * Read only inside load(), so it must be set before load() is called to take effect.
     */
    public InterstitialAdListener listener;

    public final String uuid = UUID.randomUUID().toString();

    public final InterstitialAd interstitialAd;

    public FacebookInterstitial(Context context, String placementId, AdOptions request) {
        // The SDK object is created here from the placement id, so interstitialAd is non-null for
        // the whole life of a constructed instance.
        this.interstitialAd = new InterstitialAd(context, placementId);
        this.request = request;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public AdRequestParams getProvider() {
        // Returns null when there is no request or no params. Otherwise returns a new
        // AdRequestParams carrying the request's params.
        if (request == null || request.getParams() == null) {
            return null;
        }
        AdRequestParams provider = new AdRequestParams();
        provider.setParams(request.getParams());
        return provider;
    }

    @Override
    public Object getAd() {
        return interstitialAd;
    }

    public void load() {
        if (interstitialAd != null) {
            // Without a listener the load still runs, but no load, click or dismiss events reach
            // anyone.
            if(listener != null){
                InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(listener).build();
                interstitialAd.loadAd(loadAdConfig);
            }else{
                interstitialAd.loadAd();
            }
        }
    }

    @Override
    public void show(Context context) {
        // If the ad is not loaded or has been invalidated, the call returns silently and the
        // caller gets no signal that nothing was shown.
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        }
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
        return "interstitial";
    }
}
