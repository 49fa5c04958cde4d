/* Stand-in for Facebook Audience Network SDK 6.x (com.facebook.android:audience-network-sdk): serves a blank ad, contacts nothing. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(placementId);
    }

    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
        registered();
    }
}
