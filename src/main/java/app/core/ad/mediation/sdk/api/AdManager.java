/*
 * Builds ad loaders per placement once init has supplied the settings; create and getLoader are
 * aliases that both delegate to createLoader.
 */
package app.core.ad.mediation.sdk.api;

import android.content.Context;

public interface AdManager {
    void init(AdConfig settings);
    AdLoader createLoader(Context context, String placementId);

    default AdLoader create(Context context, String placementId) {
        return createLoader(context, placementId);
    }

    default AdLoader getLoader(Context context, String placementId) {
        return createLoader(context, placementId);
    }
}
