/*
 * Interstitial ad handle that adds one show call taking a Context.
 */
package app.core.feature.business.monetize.ad.format;

import android.content.Context;

/** Mediated interstitial. */
public interface InterstitialAd extends AdInfo {
    void show(Context context);
}
