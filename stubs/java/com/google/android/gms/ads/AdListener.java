/* Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): serves a blank ad, contacts nothing. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdFailedToLoad(LoadAdError error) { onAdFailedToLoad(error.getCode()); }
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
    public void onAdClicked() {}
    public void onAdImpression() {}
}
