/*
 * Wraps a loaded Facebook NativeBannerAd as NativeAdContent, following the same flow as the full
 * native wrapper. bindView pulls the ad_native template out of the host NativeAdView, rehosts it
 * in a new NativeAdLayout, and bindNativeViews fills it and registers it with the SDK. Unlike the
 * full native wrapper, there is no separate icon ImageView: the ad_icon_container slot gets a
 * MediaView, which is handed to registerViewForInteraction as its second argument. The
 * ad_call_to_action slot, held here as sponsoredLabel, shows the call-to-action text, and
 * clearAdView and destroy tear down the host and the SDK ad respectively.
 */
package renbezo.mediation.core.engine.impl.facebook.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.lorririx.feature.ad.mediator.adapter.R;
import com.lorririx.feature.ad.mediator.publish.NativeAdView;

import app.core.feature.business.monetize.ad.AdOptions;
import app.core.ad.mediation.sdk.api.AdRequestParams;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.core.feature.business.monetize.ad.format.NativeAdContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FacebookNativeBannerAd implements NativeAdContent {
    public final NativeBannerAd nativeBannerAd;
    public final NativeAdLoader.Listener callback;
    /**
     * A random UUID per wrapper, returned by getId.
     */
    public final String id;
    public final AdOptions adItem;
    /**
     * Recorded by bindView once its null checks pass; clearAdView empties it and otherwise does
     * nothing while it is null.
     */
    public NativeAdView adView;

    public FacebookNativeBannerAd(NativeBannerAd nativeBannerAd, NativeAdLoader.Listener callback, AdOptions adItem) {
        this.id = UUID.randomUUID().toString();
        this.nativeBannerAd = nativeBannerAd;
        this.callback = callback;
        this.adItem = adItem;
    }

    @Override
    public void destroy() {
        // Views are unregistered before the ad is destroyed; a null ad skips both steps.
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
    }

    @Override
    public AdRequestParams getProvider() {
        // Returns null unless the options carry a source, which is then the only field set on the
        // new AdRequestParams.
        AdRequestParams provider = null;
        if (adItem != null && adItem.getSource() != null) {
            provider = new AdRequestParams();
            provider.setSource(adItem.getSource());
        }
        return provider;
    }

    /**
     * Drops every child of the last bound host. The SDK ad stays registered until destroy or the
     * next bind.
     */
    public void clearAdView() {
        if (adView != null) {
            adView.removeAllViews();
        }
    }

    @Override
    public void bindView(Context context, NativeAdView adView) {
        // Any null argument, or a null ad, returns before the adView field is set.
        if (nativeBannerAd == null) {
            return;
        }
        if (context == null) {
            return;
        }
        if (adView == null) {
            return;
        }
        this.adView = adView;

        // Without an ad_native view, the host is recorded but the hierarchy is left as it is.
        View adBannerTemplateView = adView.findViewById(R.id.ad_native);
        if (adBannerTemplateView == null) {
            return;
        }
        // Both groups are cleared so the template has no parent when it is added below; addView
        // would throw otherwise. Siblings in a nested parent are lost as well.
        adView.removeAllViews();
        ViewGroup parent = (ViewGroup) adBannerTemplateView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        // Move the template into a NativeAdLayout hosted by the ad view.
        NativeAdLayout adBannerView = new NativeAdLayout(context);

        adBannerView.addView(adBannerTemplateView);
        adView.addView(adBannerView);

        // The host goes along only so the close handler can dispatch its hidden event.
        bindNativeViews(context, adView, adBannerView);
    }

    @Override
    public NativeBannerAd getNativeAd() {
        return nativeBannerAd;
    }

    /**
     * Callers must pass a non-null ad; bindView guarantees this. Every slot is looked up in
     * adViewLayout and skipped when absent.
     */
    public final void bindNativeViews(Context context, NativeAdView adView, NativeAdLayout adViewLayout) {
        // Drops any earlier registration before the ad is registered against this layout.
        nativeBannerAd.unregisterView();

        FrameLayout adIconView = adViewLayout.findViewById(R.id.ad_icon_container);
        // Stays null when the layout has no icon container, and registration then receives null in
        // that position.
        MediaView adMediaView = null;
        if (adIconView != null) {
            adIconView.removeAllViews();
            adMediaView = new MediaView(context);
            // Put the media view into the icon container.
            adIconView.addView(adMediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }


        TextView nativeAdTitle = adViewLayout.findViewById(R.id.ad_headline);
        TextView nativeAdSocialContext = adViewLayout.findViewById(R.id.ad_body);
        TextView sponsoredLabel = adViewLayout.findViewById(R.id.ad_call_to_action);
        ViewGroup adChoicesContainer = adViewLayout.findViewById(R.id.ad_choices_container);
        View closeButton = adViewLayout.findViewById(R.id.ad_close);

        // Reports the close with false as the second argument, then tells the captured host
        // parameter that the ad is hidden.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClose(FacebookNativeBannerAd.this, false);
                    adView.dispatchAdHidden();
                }
            });
        }

        if (nativeAdTitle != null) {
            if (nativeBannerAd.getAdHeadline() == null) {
                // A missing headline collapses with GONE, while a missing body or call-to-action
                // below uses INVISIBLE and keeps its space.
                nativeAdTitle.setVisibility(View.GONE);
            } else {
                nativeAdTitle.setVisibility(View.VISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdHeadline());
            }
        }

        if (nativeAdSocialContext != null) {
            if (nativeBannerAd.getAdBodyText() == null) {
                nativeAdSocialContext.setVisibility(View.INVISIBLE);
            } else {
                nativeAdSocialContext.setVisibility(View.VISIBLE);
                nativeAdSocialContext.setText(nativeBannerAd.getAdBodyText());
            }
        }

        // Despite its name, this view shows the call-to-action text taken from the
        // ad_call_to_action id.
        if (sponsoredLabel != null) {
            if (nativeBannerAd.getAdCallToAction() == null) {
                sponsoredLabel.setVisibility(View.INVISIBLE);
            } else {
                sponsoredLabel.setVisibility(View.VISIBLE);
                sponsoredLabel.setText(nativeBannerAd.getAdCallToAction());
            }
        }

        if (adChoicesContainer != null) {
            adChoicesContainer.removeAllViews();
            // Add the AdChoices icon.
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, adViewLayout);
            adChoicesContainer.addView(adOptionsView);
        }
        // Register the title, CTA, body and media views to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        if (nativeAdTitle != null) {
            clickableViews.add(nativeAdTitle);
        }
        if (sponsoredLabel != null) {
            clickableViews.add(sponsoredLabel);
        }
        if (nativeAdSocialContext != null) {
            clickableViews.add(nativeAdSocialContext);
        }
        if (adMediaView != null) {
            clickableViews.add(adMediaView);
        }
        // Unlike the full native form, there is no separate icon ImageView argument. The click
        // list holds the headline, call-to-action, body and media, in that order.
        nativeBannerAd.registerViewForInteraction(adViewLayout, adMediaView, clickableViews);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        // These are fixed labels rather than ad content. Icon URL and call-to-action return null
        // because the assets reach the screen only through bindNativeViews.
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
        return "native_banner";
    }
}
