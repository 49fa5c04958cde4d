/*
 * Native ad handle placed into a NativeAdView; render forwards to bindView, and implementations
 * supply bindView and destroy.
 */
package app.core.feature.business.monetize.ad.format;

import android.content.Context;

import com.lorririx.feature.ad.mediator.publish.NativeAdView;

/** Mediated native content. */
public interface NativeAdContent extends AdInfo {
    void destroy();
    default void render(Context context, NativeAdView nativeAdView) {
        bindView(context, nativeAdView);
    }

    void bindView(Context context, NativeAdView nativeAdView);
}
