/*
 * An ad container that holds at most one ad at a time. setupAd accepts a banner or native ad,
 * records it in currentAd, and has it show or render itself into this view. getHasAd reports
 * whether one was accepted, and ad clicks are sent to the event logger.
 */
package com.lorririx.logic.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lorririx.feature.ad.mediator.publish.NativeAdView;

import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.feature.business.monetize.ad.format.BannerAd;
import app.core.feature.business.monetize.ad.format.NativeAdContent;
import ikil.ikiq.ikij.ikim.ikik.EventLogger;

import kotlin.jvm.internal.Intrinsics;

public final class SkinNativeAdView extends NativeAdView {
    public AdInfo currentAd;

    public SkinNativeAdView(Context context) {
        this(context, null, 0);
    }

    public SkinNativeAdView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SkinNativeAdView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * True once setupAd has accepted a banner or native ad.
     */
    public final boolean getHasAd() {
        return this.currentAd != null;
    }

    @Override
    public void dispatchAdHidden() {
        super.dispatchAdHidden();
    }

    public void onAdClicked() {
        EventLogger.log("clicked_nat_ad");
    }

    public final void setupAd(AdInfo adInfo) {
        // Passing the ad already held does nothing, so it is not shown twice; null or any other ad
        // type is ignored and leaves currentAd unchanged.
        if (!Intrinsics.areEqual(this.currentAd, adInfo)) {
            if (adInfo instanceof BannerAd) {
                // currentAd is assigned before show is called, so getHasAd already returns true
                // while the ad is being shown.
                this.currentAd = adInfo;
                ((BannerAd) adInfo).show(getContext(), this);
            }
            if (adInfo instanceof NativeAdContent) {
                this.currentAd = adInfo;
                ((NativeAdContent) adInfo).render(getContext(), this);
            }
        }
    }
}
