/*
 * Wraps a loaded AdView as a BannerAd so the mediation layer can place it in a host FrameLayout
 * and read fixed metadata. show moves the one AdView into the given container, clearing that
 * container and any earlier parent first, because an Android view can have only one parent.
 * getProvider copies the request's params into a fresh AdRequestParams, and getId returns a random
 * UUID fixed when the banner is built.
 */
package renbezo.sdk.core.ads.mediation.facebook.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.AdView;

import app.core.feature.business.monetize.ad.AdOptions;
import app.core.ad.mediation.sdk.api.AdRequestParams;
import app.core.feature.business.monetize.ad.format.BannerAd;

import java.util.UUID;

public class FacebookBanner implements BannerAd {

    public final AdView adView;

    public final AdOptions request;

    /**
     * Generated once per instance, so repeated getId calls on the same banner return the same
     * value.
     */
    public final String uuid = UUID.randomUUID().toString();

    public FacebookBanner(AdView adView, AdOptions request) {
        this.adView = adView;
        this.request = request;
    }

    @Override
    public void show(Context context, FrameLayout container) {
        // Earlier content, including another banner, is dropped so the container holds only this
        // ad.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        // Detach the ad view from any previous container before re-adding it
        if (adView.getParent() != null) {
            // Adding a view that still has a parent makes Android throw. This clears every child
            // of the old parent, not only the AdView.
            ViewGroup group = (ViewGroup) adView.getParent();
            group.removeAllViews();
        }

        container.addView(adView);
    }

    @Override
    public AdRequestParams getProvider() {
        // Yields null when there is no request or it carries no params, so callers must handle
        // null.
        if (request == null || request.getParams() == null) {
            return null;
        }
        AdRequestParams provider = new AdRequestParams();
        provider.setParams(request.getParams());
        return provider;
    }

    @Override
    public Object getAd() {
        return adView;
    }

    @Override
    public String getId() {
        return uuid;
    }

    @Override
    public String getTitle() {
        return "facebook";
    }

    @Override
    public String getDescription() {
        return "com.facebook.ads";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getExtra() {
        return "";
    }

    @Override
    public String getType() {
        return "banner";
    }
}
