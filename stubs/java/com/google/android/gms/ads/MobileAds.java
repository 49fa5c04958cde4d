/* Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): serves a blank ad, contacts nothing. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    private static float appVolume = 1f;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdRequest.deliver(() -> { if (listener != null) listener.onInitializationComplete(Collections::emptyMap); });
    }

    public static void setAppVolume(float volume) { appVolume = volume; }
    public static float getAppVolume() { return appVolume; }
}
