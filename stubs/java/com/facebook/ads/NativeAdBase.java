/* Stand-in for Facebook Audience Network SDK 6.x (com.facebook.android:audience-network-sdk): serves a blank ad, contacts nothing. */
package com.facebook.ads;

public abstract class NativeAdBase extends BaseAd<NativeAdListener> {
    NativeAdBase(String placementId) {
        super(placementId);
    }

    public class NativeLoadAdConfig {
        public NativeLoadAdConfig withAdListener(NativeAdListener adListener) {
            listener = adListener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }

    public NativeLoadAdConfig buildLoadAdConfig() {
        return new NativeLoadAdConfig();
    }

    public void loadAd(NativeLoadAdConfig config) {
        loadAd();
    }

    public static class Image {
        public String getUrl() { return null; }
    }

    public String getAdHeadline() { return null; }
    public String getAdBodyText() { return null; }
    public String getAdCallToAction() { return null; }
    public Image getAdIcon() { return null; }
    public void unregisterView() {}

    void registered() {
        if (listener != null) listener.onLoggingImpression(this);
    }
}
