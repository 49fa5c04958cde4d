/*
 * Requests a Facebook native banner whose placement id is the spec's title, and reports the
 * outcome to the listener. A shared AdLoadState gate can short-circuit the request with error code
 * 9. Otherwise an anonymous NativeAdListener relays the SDK callbacks, creating the
 * FacebookNativeBannerAd wrapper on load and reporting each success and error back to AdLoadState.
 * Its facebookAd field links the callbacks: impressions and clicks pass that wrapper, which is
 * null until onAdLoaded runs with a listener.
 */
package renbezo.mediation.core.engine.impl.facebook.nativead;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.core.feature.business.monetize.ad.format.AdInfo;
import app.sdk.feature.ad.mediator.adapter.facebook.AdLoadState;
import app.sdk.feature.ad.mediator.control.MediatorLogger;
import java.util.LinkedList;
import java.util.List;

public class FacebookNativeBannerLoader implements NativeAdLoader {
    @Override
    public void load(Context context, app.core.feature.business.monetize.ad.nativead.NativeAd spec, NativeAdLoader.Listener listener) {
        // When the gate says skip, no SDK object is created and code 9 is reported synchronously.
        // This path calls the listener without a null check, so it needs a non-null listener.
        if (AdLoadState.shouldSkipLoadFb()) {
            MediatorLogger.logInfo("FacebookAdUtils", "skipLoadFbAd -> format:" + "NativeBanner" + ", id:" + spec.getTitle());
            listener.onError(9, "skip load current ad");
            return;
        }
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, spec.getTitle());
        NativeAdListener nativeAdListener = new NativeAdListener() {
            // Stays null before onAdLoaded or when the listener is null, so onImpression and
            // onClicked may receive null.
            public FacebookNativeBannerAd facebookAd = null;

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
                // Every SDK error is recorded with its code, whether or not a listener exists.
                AdLoadState.recordFailure(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    // Wraps the local nativeBannerAd rather than the callback's Ad argument, and
                    // delivers it as a one-element list.
                    facebookAd = new FacebookNativeBannerAd(nativeBannerAd, listener, spec.getAd());
                    List<AdInfo> value = new LinkedList<AdInfo>();
                    value.add(facebookAd);
                    listener.onLoaded(value);
                }
                // Success is recorded even when there is no listener.
                AdLoadState.recordSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onClicked(facebookAd);
                }
                // After the click is reported, the wrapper empties its last bound host, removing
                // the ad's views.
                if (facebookAd != null) {
                    facebookAd.clearAdView();
                }
            }
        };
        // The listener is attached through the load config built from the ad itself, and loadAd
        // starts the request asynchronously.
        com.facebook.ads.NativeBannerAd nativeAd3 = (com.facebook.ads.NativeBannerAd) nativeBannerAd;
        nativeAd3.loadAd(nativeAd3.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build());
    }
}
