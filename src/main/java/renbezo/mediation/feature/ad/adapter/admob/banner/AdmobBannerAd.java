/*
 * Wraps a loaded Google Mobile Ads AdView as a BannerAd so the mediation layer can place it in a
 * host FrameLayout, report that it was shown, and read back the load result kept in its AdOptions.
 * The identity, title, description and type getters return fixed or per-instance values. attachTo
 * is the only method that changes views or calls the listener.
 */
package renbezo.mediation.feature.ad.adapter.admob.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import app.core.feature.business.monetize.ad.AdOptions;
import app.core.ad.mediation.sdk.api.AdRequestParams;
import app.core.feature.business.monetize.ad.format.BannerAd;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;

import java.util.UUID;

public class AdmobBannerAd implements BannerAd {

    /**
     * A random value is drawn for each wrapper, so two banners for the same ad unit still get
     * different ids.
     */
    public final String id = UUID.randomUUID().toString();
    public final AdView adView;
    public final AdOptions loadedAd;
    public final NativeAdLoader.Listener loadCallback;


    public AdmobBannerAd(AdView adView, AdOptions loadedAd, NativeAdLoader.Listener loadCallback) {
        this.adView = adView;
        this.loadedAd = loadedAd;
        this.loadCallback = loadCallback;
    }

    @Override
    public void attachTo(Context activity, FrameLayout view) {
        // The host is emptied first so the banner ends up as its only child.
        if (view.getChildCount() > 0) {
            view.removeAllViews();
        }
        // An Android View can have only one parent, so the AdView is detached from any earlier
        // container; without this, addView below throws IllegalStateException when the banner is
        // moved.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        view.addView(adView);
        // onShown fires as soon as the view is attached, not when the SDK records an impression.
        loadCallback.onShown(this);
    }

    @Override
    public AdRequestParams getInfo() {
        // Returns null when there are no options or no result, so callers must handle a missing
        // info object; otherwise a new AdRequestParams carries just the result.
        if (loadedAd != null && loadedAd.getResult() != null) {
            AdRequestParams requestParams = new AdRequestParams();
            requestParams.setResult(loadedAd.getResult());
            return requestParams;
        }
        return null;
    }

    @Override
    public Object getAdObject() {
        return adView;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return "admob";
    }

    @Override
    public String getDescription() {
        return "com.google.android.gms.ads";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public String getType() {
        return "banner";
    }
}
