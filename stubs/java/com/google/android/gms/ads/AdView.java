/* Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): serves a blank ad, contacts nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Banner view; the stand-in stays blank. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public AdSize getAdSize() { return adSize; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest request) {
        AdRequest.deliver(() -> { if (adListener != null) adListener.onAdLoaded(); });
    }

    public void destroy() {}
}
