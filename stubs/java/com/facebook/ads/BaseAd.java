/* Stand-in for Facebook Audience Network SDK 6.x (com.facebook.android:audience-network-sdk): serves a blank ad (no fill for a unit id containing "nofill"), contacts nothing. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Common part of the stand-in ads: a load fills with a blank ad (or answers no fill, see above), answered on the main thread. */
abstract class BaseAd<L extends AdListener> implements Ad {
    final String placementId;
    L listener;
    boolean loaded;

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        post(() -> {
            if (placementId != null && placementId.contains("nofill")) {
                // a unit id with "nofill" in it gets the network's no-fill answer (code 1001), for the no-fill back-off
                if (listener != null) listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                return;
            }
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
