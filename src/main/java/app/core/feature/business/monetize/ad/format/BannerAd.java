package app.core.feature.business.monetize.ad.format;

import android.content.Context;
import android.widget.FrameLayout;

/** Mediated banner. */
public interface BannerAd extends AdInfo {
    void show(Context context, FrameLayout frameLayout);
}
