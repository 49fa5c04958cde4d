/* Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): serves a blank ad, contacts nothing. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

/** A loaded native ad; the stand-in has no assets (null, as the SDK gives for missing ones). */
public class UnifiedNativeAd {
    final AdListener adListener;

    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public String getHeadline() { return null; }
    public String getBody() { return null; }
    public String getCallToAction() { return null; }
    public Image getIcon() { return null; }
    public String getPrice() { return null; }
    public String getStore() { return null; }
    public Double getStarRating() { return null; }
    public String getAdvertiser() { return null; }
    public void destroy() {}
}
