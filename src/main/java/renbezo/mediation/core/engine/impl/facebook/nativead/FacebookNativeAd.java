/*
 * Wraps a loaded Facebook Audience Network NativeAd as the mediator's NativeAdContent, together
 * with the loader's listener and the request options. bindView is the entry point: it takes the
 * template view with id ad_native out of the given NativeAdView, rehosts it in a fresh
 * NativeAdLayout, and hands that layout to bindNativeViews. bindNativeViews fills the headline,
 * body, icon, call-to-action, media and AdChoices slots and registers them with the SDK for
 * interaction. The adView field remembers the last bound host so that clearAdView can empty it
 * later, as the loader's click handler does, and destroy unregisters and releases the SDK ad.
 */
package renbezo.mediation.core.engine.impl.facebook.nativead;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.lorririx.feature.ad.mediator.adapter.R;
import com.lorririx.feature.ad.mediator.publish.NativeAdView;

import app.core.feature.business.monetize.ad.AdOptions;
import app.core.ad.mediation.sdk.api.AdRequestParams;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.core.feature.business.monetize.ad.format.NativeAdContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FacebookNativeAd implements NativeAdContent {
    public final NativeAd nativeAd;
    public final NativeAdLoader.Listener callback;
    /**
     * A random UUID per wrapper, so two wrappers of the same placement still return distinct ids
     * from getId.
     */
    public final String id;
    public final AdOptions adItem;
    /**
     * Set by bindView only after its null checks pass, and stays null until then; while it is
     * null, clearAdView does nothing.
     */
    public NativeAdView adView;

    public FacebookNativeAd(NativeAd nativeAd, NativeAdLoader.Listener callback, AdOptions adItem) {
        this.id = UUID.randomUUID().toString();
        this.nativeAd = nativeAd;
        this.callback = callback;
        this.adItem = adItem;
    }

    @Override
    public void destroy() {
        // Unregistering before destroy detaches the views bound in bindNativeViews from the ad
        // first. A null ad makes this call a no-op.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
    }

    @Override
    public AdRequestParams getProvider() {
        // Returns null when there are no options or they carry no source; otherwise it returns a
        // new AdRequestParams that holds only that source.
        AdRequestParams provider = null;
        if (adItem != null && adItem.getSource() != null) {
            provider = new AdRequestParams();
            provider.setSource(adItem.getSource());
        }
        return provider;
    }

    /**
     * Removes every child of the last bound host, including the NativeAdLayout that bindView
     * added. The wrapped ad itself stays registered.
     */
    public void clearAdView() {
        if (adView != null) {
            adView.removeAllViews();
        }
    }

    @Override
    public void bindView(Context context, NativeAdView adView) {
        // A null ad, context or view returns before anything changes, including the adView field.
        if (nativeAd == null) {
            return;
        }
        if (context == null) {
            return;
        }
        if (adView == null) {
            return;
        }
        this.adView = adView;

        // The host must contain a view with id ad_native. Without one, the method returns after
        // recording adView but before touching the hierarchy.
        View adViewTemplate = adView.findViewById(R.id.ad_native);
        if (adViewTemplate == null) {
            return;
        }
        // Clearing the host and then the template's own parent detaches the template, because
        // addView below throws for a child that still has a parent. If the template sits deeper
        // than the host, its siblings in that parent are dropped too.
        adView.removeAllViews();
        ViewGroup parent = (ViewGroup) adViewTemplate.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        // Move the template into a NativeAdLayout hosted by the ad view.
        NativeAdLayout adBannerView = new NativeAdLayout(context);

        adBannerView.addView(adViewTemplate);
        adView.addView(adBannerView);

        // The host is passed on only for the close button's hidden dispatch; every view lookup
        // uses the new layout.
        bindNativeViews(context, adView, adBannerView);
    }

    @Override
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Each slot is optional, and a missing id simply skips that slot. Callers must make sure
     * nativeAd is non-null; bindView checks this before calling.
     */
    public final void bindNativeViews(Context context, NativeAdView adView, NativeAdLayout nativeAdView) {

        // Clears any earlier registration, so rebinding the same ad to a new layout does not leave
        // it tied to the old one.
        nativeAd.unregisterView();

        ImageView adIcon = nativeAdView.findViewById(R.id.ad_app_icon);
        FrameLayout adMedia = nativeAdView.findViewById(R.id.ad_media);
        TextView adTitle = nativeAdView.findViewById(R.id.ad_headline);
        TextView adBody = nativeAdView.findViewById(R.id.ad_body);
        TextView adCallToAction = nativeAdView.findViewById(R.id.ad_call_to_action);

        MediaView mediaView = null;
        // Whatever ad_media held is replaced by a new MediaView that fills the frame. Without
        // ad_media, mediaView stays null and is passed as null to registration.
        if (adMedia != null) {
            adMedia.removeAllViews();
            mediaView = new MediaView(context);
            adMedia.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }

        ViewGroup adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        View closeButton = nativeAdView.findViewById(R.id.ad_close);
        if (closeButton != null) {
            // The listener is told first, with false as the second argument, and then the host
            // dispatches its hidden event. The handler captures the adView parameter, not the
            // field.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClose(FacebookNativeAd.this, false);
                    adView.dispatchAdHidden();
                }
            });
        }
        if (adCallToAction != null) {
            adCallToAction.setText(nativeAd.getAdCallToAction());
        }

        if (adIcon != null) {
            // A missing icon collapses the slot with GONE; otherwise the icon's string form is
            // parsed into a URI for the ImageView.
            if (nativeAd.getAdIcon() == null) {
                adIcon.setVisibility(View.GONE);
            } else {
                adIcon.setImageURI(Uri.parse(nativeAd.getAdIcon().toString()));
                adIcon.setVisibility(View.VISIBLE);
            }
        }

        if (adTitle != null) {
            if (nativeAd.getAdHeadline() == null) {
                adTitle.setVisibility(View.GONE);
            } else {
                adTitle.setVisibility(View.VISIBLE);
                adTitle.setText(nativeAd.getAdHeadline());
            }
        }

        if (adBody != null) {
            if (nativeAd.getAdBodyText() == null) {
                // A missing body or call-to-action uses INVISIBLE, which keeps its space in the
                // layout, while a missing headline or icon collapses with GONE.
                adBody.setVisibility(View.INVISIBLE);
            } else {
                adBody.setVisibility(View.VISIBLE);
                adBody.setText(nativeAd.getAdBodyText());
            }
        }

        if (adCallToAction != null) {
            if (nativeAd.getAdCallToAction() == null) {
                adCallToAction.setVisibility(View.INVISIBLE);
            } else {
                adCallToAction.setVisibility(View.VISIBLE);
                adCallToAction.setText(nativeAd.getAdCallToAction());
            }
        }

        if (adChoicesContainer != null) {
            adChoicesContainer.removeAllViews();
            // The AdChoices view is built against the NativeAdLayout, not the outer host.
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdView);
            adChoicesContainer.addView(adOptionsView);
        }

        // Only the headline, call-to-action, body and media become clickable, in that order. The
        // icon goes to the SDK as its own argument instead.
        List<View> clickableViews = new ArrayList<>();
        if (adTitle != null) {
            clickableViews.add(adTitle);
        }
        if (adCallToAction != null) {
            clickableViews.add(adCallToAction);
        }
        if (adBody != null) {
            clickableViews.add(adBody);
        }
        if (mediaView != null) {
            clickableViews.add(mediaView);
        }
        nativeAd.registerViewForInteraction(
                nativeAdView,
                mediaView,
                adIcon,
                clickableViews);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        // These constants name the network, its SDK package and the format, not the ad's content.
        // Icon URL and call-to-action come back null because those assets reach the screen only
        // through bindNativeViews.
        return "facebook";
    }

    @Override
    public String getDescription() {
        return "com.facebook.ads";
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getCallToAction() {
        return null;
    }

    @Override
    public String getFormat() {
        return "native";
    }
}
