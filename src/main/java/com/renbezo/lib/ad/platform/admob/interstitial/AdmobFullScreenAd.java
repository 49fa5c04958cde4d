/*
 * Serves an interstitial slot by loading a native ad and showing it on a full-screen activity.
 * requestAd loads through AdmobNativeLoader.LoadTask with the same request. An inner listener
 * passes each event to the caller's listener with this wrapper in place of the native ad, and
 * records clicks and impressions with AdCtrControlHelper. onLoaded keeps the first result in
 * admobAd and returns a list that holds only this wrapper. show passes admobAd to
 * FullAdActivity.start, so it depends on a load having succeeded first.
 */
package com.renbezo.lib.ad.platform.admob.interstitial;

import android.content.Context;

import com.lorririx.feature.ad.admob.adapter.activity.FullAdActivity;

import renbezo.mediation.feature.ad.adapter.admob.nativead.AdmobNativeLoader;
import com.app.feature.ad.admob.adapter.util.AdCtrControlHelper;
import app.core.feature.business.monetize.ad.AdOptions;
import app.core.ad.mediation.sdk.api.AdRequestParams;
import app.core.feature.business.monetize.ad.nativead.NativeAd;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.core.feature.business.monetize.ad.format.InterstitialAd;
import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.feature.business.monetize.ad.format.NativeAdContent;
import app.sdk.feature.ad.mediator.control.MediatorLogger;
import java.util.List;
import java.util.UUID;

/**
 * 用全屏页投放伪插屏广告
 */
public class AdmobFullScreenAd implements InterstitialAd {

    /**
     * Used only by requestAd for loading; show uses the context it is given instead.
     */
    public final Context context;
    public final NativeAd request;
    public final NativeAdLoader.Listener listener;
    public final AdOptions config;
    /**
     * A random id made once per instance and returned unchanged by getUniqueId.
     */
    public final String uniqueId = UUID.randomUUID().toString();
    /**
     * Null until onLoaded stores a NativeAdContent; getAd and show hand it out as it is.
     */
    public NativeAdContent admobAd;

    public AdmobFullScreenAd(Context context, NativeAd request, NativeAdLoader.Listener listener) {
        this.context = context;
        this.request = request;
        this.listener = listener;
        // The options are read from the request once, here, and getProvider uses them later.
        this.config = request.getAd();
    }

    @Override
    public AdRequestParams getProvider() {
        // Returns params only when both config and its ad unit id are non-null; if either is
        // missing, the result is null.
        if (config != null && config.getAdUnitId() != null) {
            AdRequestParams requestParams = new AdRequestParams();
            requestParams.setAdUnit(config.getAdUnitId());
            return requestParams;
        }
        return null;
    }

    @Override
    public Object getAd() {
        return admobAd;
    }

    @Override
    public void show(Context context) {
        MediatorLogger.logInfo("FakeAdmob", "showAd");
        // Opens the full-screen page with whatever admobAd holds when show is called, which is
        // null before a successful onLoaded.
        FullAdActivity.start(context,
                admobAd);
    }

    public void requestAd() {
        // Results come back only through this anonymous listener, which stands between the native
        // loader and the caller's listener.
        new AdmobNativeLoader.LoadTask().load(context, request, new NativeAdLoader.Listener() {
            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }

            @Override
            public void onClicked(AdInfo ad) {
                // The caller gets this wrapper, not the native ad, so the id and ad type it sees
                // are the interstitial's.
                listener.onClicked(AdmobFullScreenAd.this);
                AdCtrControlHelper.recordClick();
            }

            @Override
            public void onLoaded(List<AdInfo> ads) {
                // A null or empty result, or a first item that is not NativeAdContent, sends
                // nothing on to the listener.
                if (ads != null && !ads.isEmpty()) {
                    AdInfo ad = ads.get(0);
                    if (ad instanceof NativeAdContent) {
                        admobAd = (NativeAdContent) ad;
                        // The list passed in is reused: it is cleared and refilled, so a result of
                        // three native ads becomes a one-item list holding this wrapper.
                        ads.clear();
                        ads.add(AdmobFullScreenAd.this);
                        listener.onLoaded(ads);
                    }
                }
            }

            @Override
            public void onImpression(AdInfo ad) {
                listener.onImpression(AdmobFullScreenAd.this);
                AdCtrControlHelper.recordShow();
            }

            @Override
            public void onClosed(AdInfo ad, boolean passivity) {
                // The passivity flag from the native layer is passed through unchanged.
                listener.onClosed(AdmobFullScreenAd.this, passivity);
            }
        });
    }


    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getTitle() {
        // Fixed metadata: the title is "admob", the description is the SDK package name, the icon
        // and image URLs are empty, and the type is "interstitial".
        return "admob";
    }

    @Override
    public String getDescription() {
        return "com.google.android.gms.ads";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public String getAdType() {
        return "interstitial";
    }
}
