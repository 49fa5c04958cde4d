/* Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): serves a blank ad, contacts nothing. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Container the app's native template is put in; tells the listener of the impression once an ad is set. */
public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView view) {}
    public void setHeadlineView(View view) {}
    public void setBodyView(View view) {}
    public void setCallToActionView(View view) {}
    public void setIconView(View view) {}
    public void setPriceView(View view) {}
    public void setStarRatingView(View view) {}
    public void setStoreView(View view) {}
    public void setAdvertiserView(View view) {}

    public void setNativeAd(UnifiedNativeAd ad) {
        if (ad != null && ad.adListener != null) ad.adListener.onAdImpression();
    }
}
