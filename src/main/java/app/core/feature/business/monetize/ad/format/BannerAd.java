/*
 * Banner ad handle whose show forwards to attachTo, which is empty by default, so an
 * implementation overriding neither places nothing in the FrameLayout.
 */
package app.core.feature.business.monetize.ad.format;

import android.content.Context;
import android.widget.FrameLayout;

/** Mediated banner. */
public interface BannerAd extends AdInfo {
    default void show(Context context, FrameLayout frameLayout) {
        attachTo(context, frameLayout);
    }

    default void attachTo(Context context, FrameLayout frameLayout) {
    }
}
