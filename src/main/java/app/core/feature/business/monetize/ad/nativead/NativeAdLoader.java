package app.core.feature.business.monetize.ad.nativead;

import android.content.Context;

import app.core.feature.business.monetize.ad.format.AdInfo;

import java.util.List;

/** Loads a {@link NativeAd} for display. */
public interface NativeAdLoader {

    void load(Context context, NativeAd nativeAd, Listener listener);

    interface Listener {
        void onClicked(AdInfo adInfo);

        void onError(int code, String message);

        void onLoaded(AdInfo adInfo);

        void onLoadedList(List<AdInfo> adInfoList);

        void onShown(AdInfo adInfo, boolean videoSuccess);
    }
}
