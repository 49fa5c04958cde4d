/*
 * Rewarded ad handle shown from an Activity, as RewardAdManager does.
 */
package app.core.feature.business.monetize.ad.format;

import android.app.Activity;

/** Mediated reward. */
public interface RewardAd extends AdInfo {
    void show(Activity activity);
}
