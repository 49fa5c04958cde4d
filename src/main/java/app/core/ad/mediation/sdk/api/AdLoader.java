package app.core.ad.mediation.sdk.api;

import androidx.annotation.Nullable;

import app.core.feature.business.monetize.ad.format.AdInfo;

public interface AdLoader {
    boolean isReady();
    AdInfo getAdInfo();

    interface Listener {
        void onStart();
        void onSuccess(AdInfo adInfo);
        void onSuccess(AdInfo ad,boolean isKeepLoading);
        void onError(int adErrorCode, String message);
    }

    void setListener(Listener listener);
    boolean isLoading();
    void loadAd();
    void setExtras(@Nullable AdExtras extras);
}
