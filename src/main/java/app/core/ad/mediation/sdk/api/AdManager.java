package app.core.ad.mediation.sdk.api;

import android.content.Context;

public interface AdManager {
    void init(AdConfig settings);
    AdLoader createLoader(Context context, String placementId);
}
