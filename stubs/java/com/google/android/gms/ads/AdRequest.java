/* Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): serves a blank ad, contacts nothing. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Delivers the SDK's answer to a load asynchronously on the main thread, as the SDK does. */
    static void deliver(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }
}
