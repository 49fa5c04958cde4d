/*
 * Loads one Facebook interstitial and maps its SDK events onto the mediation callback. After the
 * shared AdLoadState gate passes, it builds a FacebookInterstitial with the ad's title as
 * placement id, attaches an anonymous listener and starts the load. The listener stores the loaded
 * interstitial in its item field, so clicks, impressions and dismissal report the same object that
 * onLoaded delivered. Load outcomes are also recorded in AdLoadState.
 */
package renbezo.sdk.core.ads.mediation.facebook.interstitial;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import app.sdk.feature.ad.mediator.adapter.facebook.AdLoadState;
import app.sdk.feature.ad.mediator.control.MediatorLogger;
import app.core.feature.business.monetize.ad.nativead.NativeAd;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.core.feature.business.monetize.ad.format.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class FacebookInterstitialLoader implements NativeAdLoader {
    @Override
    public void load(Context context, NativeAd ad, final Listener callback) {
        // A skip yields error code 9 without creating any SDK object.
        if (AdLoadState.shouldSkipLoadFb()){
            MediatorLogger.logInfo("FacebookAdUtils", "skipLoadFbAd -> format:Interstitial, id:" + ad.getTitle());
            callback.onError(9, "skip load current ad");
            return;
        }


        final FacebookInterstitial interstitial = new FacebookInterstitial(context, ad.getTitle(), ad.getAd());
        interstitial.setListener(new InterstitialAdListener() {
            // Null until onAdLoaded assigns it, so any event arriving before that passes null to
            // the callback.
            public AdInfo item;
            // Display is not forwarded; the callback next hears about this ad at impression or
            // dismissal.
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The second argument is always false, since interstitials carry no reward state.
                callback.onDismissed(item, false);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                callback.onError(adError.getErrorCode(), adError.getErrorMessage());

                AdLoadState.recordFailure(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                item = interstitial;
                List<AdInfo> adList = new ArrayList<>();
                adList.add(item);

                callback.onLoaded(adList);

                AdLoadState.recordSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                callback.onClicked(item);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                callback.onImpression(item);
            }
        });
        // The listener must already be set at this point, because load() attaches it only if it is
        // present.
        interstitial.load();
    }
}
