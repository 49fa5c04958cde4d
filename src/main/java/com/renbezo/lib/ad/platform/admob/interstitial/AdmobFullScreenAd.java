package com.renbezo.lib.ad.platform.admob.interstitial;

import android.content.Context;

import com.lorririx.feature.ad.admob.adapter.activity.FullAdActivity;

import renbezo.mediation.feature.ad.adapter.admob.nativead.AdmobNativeLoader;
import com.renbezo.lib.ad.platform.admob.util.AdStats;
import com.renbezo.lib.ad.core.model.AdConfig;
import app.core.ad.mediation.sdk.api.AdRequestParams;
import com.renbezo.lib.ad.core.model.loader.AdSlot;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import com.renbezo.lib.ad.core.model.entity.Ad;
import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.feature.business.monetize.ad.format.NativeAdContent;
import com.renbezo.lib.ad.core.log.AdLog;

import java.util.List;
import java.util.UUID;

/**
 * 用全屏页投放伪插屏广告
 */
public class AdmobFullScreenAd implements Ad {

    public final Context context;
    public final AdSlot request;
    public final NativeAdLoader.Listener listener;
    public final AdConfig config;
    public final String uniqueId = UUID.randomUUID().toString();
    public NativeAdContent admobAd;

    public AdmobFullScreenAd(Context context, AdSlot request, NativeAdLoader.Listener listener) {
        this.context = context;
        this.request = request;
        this.listener = listener;
        this.config = request.getAd();
    }

    @Override
    public AdRequestParams getProvider() {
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
        AdLog.logInfo("FakeAdmob", "showAd");
        FullAdActivity.start(context,
                admobAd);
    }

    public void requestAd() {
        new AdmobNativeLoader.Loader().load(context, request, new NativeAdLoader.Listener() {
            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }

            @Override
            public void onClicked(AdInfo ad) {
                listener.onClicked(AdmobFullScreenAd.this);
                AdStats.onClick();
            }

            @Override
            public void onLoaded(List<AdInfo> ads) {
                if (ads != null && !ads.isEmpty()) {
                    AdInfo ad = ads.get(0);
                    if (ad instanceof NativeAdContent) {
                        admobAd = (NativeAdContent) ad;
                        ads.clear();
                        ads.add(AdmobFullScreenAd.this);
                        listener.onLoaded(ads);
                    }
                }
            }

            @Override
            public void onImpression(AdInfo ad) {
                listener.onImpression(AdmobFullScreenAd.this);
                AdStats.onImpression();
            }

            @Override
            public void onClosed(AdInfo ad, boolean passivity) {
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
