/*
 * Sends an interstitial request down one of two paths. When AdConfigParser.isFakeFullAd accepts
 * the request size, loading goes to AdmobFullScreenAd. Otherwise an AdmobInterstitialAd is built
 * with request.getTitle() as the SDK unit id and request.getAd() as its config. An SDK AdListener
 * then turns load, error, click, impression and close events into NativeAdLoader.Listener calls.
 */
package com.renbezo.lib.ad.platform.admob.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import app.core.feature.business.monetize.ad.nativead.NativeAd;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.core.feature.business.monetize.ad.format.AdInfo;
import com.app.feature.ad.admob.adapter.util.AdConfigParser;
import com.app.feature.ad.admob.adapter.util.AdCtrControlHelper;

import java.util.ArrayList;

public class AdmobInterstitialLoader implements NativeAdLoader {
    @Override
    public void load(Context context, NativeAd request, Listener listener) {
        if (AdConfigParser.isFakeFullAd(request.getSize())) {
            // 伪插屏，用全屏页
            new AdmobFullScreenAd(context, request, listener).requestAd();
            // Returning here keeps the SDK interstitial from also being loaded for the same
            // request.
            return;
        }

        AdmobInterstitialAd ad = new AdmobInterstitialAd(context, request.getTitle(), request.getAd());
        ad.setAdListener(new AdListener() {

            // Set in onAdLoaded and reported by the later click, impression and close callbacks;
            // it stays null until a load succeeds.
            public AdInfo loadedAd = null;

            @Override
            public void onAdLoaded() {
                loadedAd = ad;
                // Each successful load sends a new list holding exactly this one ad.
                ArrayList<AdInfo> ads = new ArrayList<>();
                ads.add(ad);
                listener.onLoaded(ads);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The SDK error code is forwarded together with a fixed message.
                listener.onError(errorCode, "admob Interstitial failed");
            }

            @Override
            public void onAdClicked() {
                listener.onClicked(loadedAd);
                AdCtrControlHelper.recordClick();
            }

            @Override
            public void onAdImpression() {
                listener.onImpression(loadedAd);
                AdCtrControlHelper.recordShow();
            }

            @Override
            public void onAdClosed() {
                // A close from this path is always reported with passivity false.
                listener.onClosed(loadedAd,false);
            }
        });
        // The load starts only after the listener is attached, so onAdLoaded and the failure
        // callbacks reach it.
        ad.loadAd();
    }
}
