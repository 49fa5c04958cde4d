/*
 * Creates an AdView from a NativeAd spec, using the spec's title as the ad unit id and its size
 * string parsed into an AdSize. It wraps the view in an AdmobBannerAd before loading and forwards
 * the SDK's load, click, close and failure events to the mediation Listener.
 */
package renbezo.mediation.feature.ad.adapter.admob.banner;

import android.content.Context;

import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import app.core.feature.business.monetize.ad.nativead.NativeAd;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.core.feature.business.monetize.ad.format.AdInfo;
import com.app.feature.ad.admob.adapter.util.AdConfigParser;

import java.util.LinkedList;
import java.util.List;

public class AdmobBannerLoader implements NativeAdLoader {

    @Override
    public void load(Context context, final NativeAd spec, final Listener callback) {
        final AdView adView = new AdView(context);
        adView.setAdSize(AdConfigParser.parseBannerSize(spec.getSize()));
        adView.setAdUnitId(spec.getTitle());
        // The wrapper is built before loadAd and captured by the listener, so onLoaded, onClicked
        // and onClosed all pass this same instance.
        final AdmobBannerAd ad = new AdmobBannerAd(adView, spec.getAd(), callback);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                callback.onClosed(ad, false);
            }

            @Override
            public void onAdLoaded() {
                // Listener.onLoaded takes a list; a banner load always yields exactly one entry.
                List<AdInfo> temp = new LinkedList<>();
                temp.add(ad);
                callback.onLoaded(temp);
            }

            @Override
            public void onAdClicked() {
                callback.onClicked(ad);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // The SDK error code is passed through unchanged.
                callback.onError(i, "admob Interstitial failed");
            }
        });

        adView.loadAd(new AdRequest.Builder().build());
    }
}
