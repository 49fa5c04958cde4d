/* Stand-in for Facebook Audience Network SDK 6.x (com.facebook.android:audience-network-sdk): serves a blank ad, contacts nothing. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Common part of the stand-in ads: a load always fills with a blank ad, answered on the main thread. */
abstract class BaseAd<L extends AdListener> implements Ad {
    final String placementId;
    L listener;
    boolean loaded;

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean isAdLoaded() { return loaded; }
    public boolean isAdInvalidated() { return false; }
    public String getPlacementId() { return placementId; }
    public void destroy() { loaded = false; }
}
