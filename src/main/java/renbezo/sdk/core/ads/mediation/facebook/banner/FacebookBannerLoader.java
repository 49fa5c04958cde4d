/*
 * Loads one Facebook banner for a mediation slot and reports the result through the NativeAdLoader
 * listener. The shared AdLoadState gate can reject the load up front. Otherwise the ad's title
 * serves as the placement id and its format picks the AdSize, and the AdView is wrapped in a
 * FacebookBanner before loading starts. SDK listener events go to the callback with that same
 * banner instance, and each success or failure code is also handed to AdLoadState.
 */
package renbezo.sdk.core.ads.mediation.facebook.banner;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import app.sdk.feature.ad.mediator.adapter.facebook.AdLoadState;
import app.sdk.feature.ad.mediator.adapter.facebook.AdSizeParser;
import app.sdk.feature.ad.mediator.control.MediatorLogger;
import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.feature.business.monetize.ad.nativead.NativeAd;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;

import java.util.LinkedList;
import java.util.List;

public class FacebookBannerLoader implements NativeAdLoader {
    @Override
    public void load(Context context, NativeAd ad, final Listener callback) {
       // When the gate says skip, the caller gets error code 9 and no AdView is created.
       if (AdLoadState.shouldSkipLoadFb()){
           MediatorLogger.logInfo("FacebookAdUtils", "skipLoadFbAd -> format:Banner, id:" + ad.getTitle());
           callback.onError(9, "skip load current ad");
           return;
       }

        AdSize adSize  = AdSizeParser.getAdSize(ad.getFormat());
        final AdView adView = new AdView(context, ad.getTitle(), adSize);
        // Built before loading so that click and impression events report the same object that
        // onLoaded hands out.
        final FacebookBanner banner = new FacebookBanner(adView, ad.getAd());

        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The SDK's own error code and message reach the callback unchanged, and the same
                // code is then passed to AdLoadState.
                callback.onError(adError.getErrorCode(), adError.getErrorMessage());

                AdLoadState.recordFailure(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A one-element list, since each call loads a single banner.
                List<AdInfo> adInfoList =new LinkedList<>();
                adInfoList.add(banner);

                callback.onLoaded(adInfoList);

                AdLoadState.recordSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                callback.onClicked(banner);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                callback.onImpression(banner);
            }
        };

        // The listener can only be attached through the load config. Loading starts here, and
        // results arrive only through the callbacks above.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());

    }
}
