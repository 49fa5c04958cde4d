/*
 * Requests one unified native ad through an AdLoader built from the NativeAd spec, then reports
 * load, failure, impression and open events to the mediation Listener. Each load call runs in a
 * new LoadTask, whose adNative field links the loaded ad to the later impression and open events
 * of the same request.
 */
package renbezo.mediation.feature.ad.adapter.admob.nativead;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import app.core.feature.business.monetize.ad.nativead.NativeAd;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.core.feature.business.monetize.ad.format.AdInfo;
import com.app.feature.ad.admob.adapter.util.AdConfigParser;

import java.util.LinkedList;
import java.util.List;

public class AdmobNativeLoader implements NativeAdLoader {

    @Override
    public void load(Context context, NativeAd spec, Listener callback) {
        new LoadTask().load(context, spec, callback);
    }

    public static class LoadTask {

        /**
         * Null until an ad loads; onShown and onClicked pass whatever it holds at that moment.
         */
        public AdmobNativeAd adNative;

        public void load(Context context, final NativeAd spec, final Listener callback) {
            // The spec's title is used as the ad unit id.
            AdLoader.Builder builder = new AdLoader.Builder(context, spec.getTitle());

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    // Without a listener the loaded ad is dropped and adNative stays null.
                    if (callback == null) {
                        return;
                    }
                    adNative = new AdmobNativeAd(nativeAd, callback, spec.getAd());
                    List<AdInfo> temp = new LinkedList<>();
                    temp.add(adNative);
                    callback.onLoaded(temp);
                }
            });

            NativeAdOptions.Builder adRequestBuilder = new NativeAdOptions.Builder();
            // The spec's size string selects the AdChoices placement, not a view size.
            adRequestBuilder.setAdChoicesPlacement(((AdConfigParser) null).parseAdChoices(spec.getSize()));
            adRequestBuilder.setMediaAspectRatio(2);
            builder.withNativeAdOptions(adRequestBuilder.build());
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (callback != null) {
                        // Failures report the SDK error code with an empty message.
                        callback.onError(errorCode, "");
                    }
                }

                @Override
                public void onAdImpression() {
                    if (callback != null) {
                        callback.onShown(adNative);
                    }
                }

                @Override
                public void onAdOpened() {
                    // Opening the ad counts as a click, after which the last bound host view is
                    // emptied through destroyView; the SDK ad itself is not destroyed here.
                    if (callback != null) {
                        callback.onClicked(adNative);
                    }
                    if (adNative != null) {
                        adNative.destroyView();
                    }
                }
            });

            builder.build().loadAd(new AdRequest.Builder().build());
        }
    }
}
