/*
 * Loads an app open ad through AppOpenAd.load, using the request's title as the ad unit id and an
 * empty AdRequest. On success it wraps the SDK ad in an AdmobOpenAd, with request.getAd() as its
 * config, and passes a one-item list to the listener. Both failure callbacks the SDK offers are
 * turned into listener.onError.
 */
package com.renbezo.lib.ad.platform.admob.openad;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import app.core.feature.business.monetize.ad.nativead.NativeAd;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.core.feature.business.monetize.ad.format.AdInfo;
import app.sdk.feature.ad.mediator.control.MediatorLogger;
import java.util.LinkedList;
import java.util.List;

/**
 * 开屏广告加载器
 */
public class AdmobOpenAdLoader implements NativeAdLoader {
    @Override
    public void load(Context context, NativeAd request, Listener listener) {
        AdRequest adRequest = new AdRequest.Builder().build();
        MediatorLogger.logInfo("AdmobOpenAdAdapter","requestAd: ");
        // The request's title is used as the SDK unit id here, as in the interstitial loader.
        AppOpenAd.load(context, request.getTitle(), adRequest, 1, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
                Log.w("AdmobOpenAdAdapter", "onAppOpenAdLoaded: ");
                // Each successful load builds a new list that holds only the one wrapped ad.
                List<AdInfo> ad = new LinkedList<>();
                ad.add(new AdmobOpenAd(appOpenAd, request.getAd(), listener));
                listener.onLoaded(ad);
            }

            @Override
            public void onAppOpenAdFailedToLoad(int i) {
                // The int-code variant calls the SDK's own handler first, then forwards the code
                // with a fixed message.
                super.onAppOpenAdFailedToLoad(i);
                MediatorLogger.logInfo("AdmobOpenAdAdapter","onAppOpenAdFailedToLoad: "+i);
                listener.onError(i, "admob open ad failed");
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                MediatorLogger.logInfo("AdmobOpenAdAdapter","onAppOpenAdFailedToLoad: ");
                // The LoadAdError variant forwards the SDK's own error code and message rather
                // than a fixed text.
                listener.onError(loadAdError.getCode(), loadAdError.getMessage());
            }
        });
    }
}
