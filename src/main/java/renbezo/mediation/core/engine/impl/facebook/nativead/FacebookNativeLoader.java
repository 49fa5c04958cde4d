/*
 * Requests a full Facebook native ad for a spec whose title is the placement id, and reports the
 * outcome to the listener. An AdLoadState gate may refuse the request up front with error code 9.
 * Otherwise an anonymous NativeAdListener turns the SDK callbacks into listener calls and reports
 * each success or error back to AdLoadState. The listener's facebookAd field is set in onAdLoaded
 * and passed on later impressions and clicks; until then it is null.
 */
package renbezo.mediation.core.engine.impl.facebook.nativead;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.core.feature.business.monetize.ad.format.AdInfo;
import app.sdk.feature.ad.mediator.adapter.facebook.AdLoadState;
import app.sdk.feature.ad.mediator.control.MediatorLogger;
import java.util.LinkedList;
import java.util.List;

public class FacebookNativeLoader implements NativeAdLoader {

    @Override
    public void load(Context context, app.core.feature.business.monetize.ad.nativead.NativeAd spec, NativeAdLoader.Listener listener) {
        // When the gate says skip, the listener gets code 9 at once without a null check, so a
        // non-null listener is needed here. No SDK ad is created on this path.
        if (AdLoadState.shouldSkipLoadFb()) {
            MediatorLogger.logInfo("FacebookAdUtils", "skipLoadFbAd -> format:" + "Native" + ", id:" + spec.getTitle());
            listener.onError(9, "skip load current ad");
            return;
        }
        NativeAd nativeAd = new NativeAd(context, spec.getTitle());
        NativeAdListener nativeAdListener = new NativeAdListener() {
            // Shared by the callbacks below; it remains null if the load has not finished or the
            // listener is null.
            public FacebookNativeAd facebookAd = null;

            @Override
            public void onMediaDownloaded(Ad ad) {
                MediatorLogger.logInfo("ISPAdManagerImp", "facebook-onMediaDownloaded->Native ad finished downloading all assets.");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (listener != null) {
                    listener.onImpression(facebookAd);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMessage());
                }
                // Errors are recorded with their code regardless of whether a listener is present.
                AdLoadState.recordFailure(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    // Here the wrapper takes the callback's Ad cast to NativeAd, not the local
                    // nativeAd, and is delivered as a one-element list.
                    facebookAd = new FacebookNativeAd((com.facebook.ads.NativeAd) ad, listener, spec.getAd());
                    List<AdInfo> value = new LinkedList<AdInfo>();
                    value.add(facebookAd);
                    listener.onLoaded(value);
                }
                // Success is recorded even without a listener.
                AdLoadState.recordSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onClicked(facebookAd);
                }
                // Clearing the wrapper's last bound host after the click report removes the ad's
                // views from it.
                if (facebookAd != null) {
                    facebookAd.clearAdView();
                }
            }
        };
        // The load config carries the listener, and loadAd returns before any callback fires.
        com.facebook.ads.NativeAd nativeAd1 = (com.facebook.ads.NativeAd) nativeAd;
        nativeAd1.loadAd(nativeAd1.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build());
    }

}
