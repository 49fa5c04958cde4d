/*
 * Wraps a loaded UnifiedNativeAd and binds it into a host NativeAdView whose layout contains
 * R.id.ad_native. bindView moves that layout into a new UnifiedNativeAdView. bindViews then
 * registers each optional asset view with the SDK and fills it from the ad, hiding views whose
 * asset is null, and setNativeAd runs last. The listener passed at construction is reached through
 * getLoadCallback when the close button is pressed. destroy releases the SDK ad, while destroyView
 * only empties the last bound host view.
 */
package renbezo.mediation.feature.ad.adapter.admob.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lorririx.feature.ad.admob.adapter.R;
import com.lorririx.feature.ad.mediator.publish.NativeAdView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import app.core.ad.mediation.sdk.api.AdRequestParams;
import app.core.feature.business.monetize.ad.AdOptions;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.core.feature.business.monetize.ad.format.NativeAdContent;

import java.util.UUID;

public class AdmobNativeAd implements NativeAdContent {
    public final String adId = UUID.randomUUID().toString();
    public final UnifiedNativeAd ad;
    public final AdOptions loadedAd;
    public final NativeAdLoader.Listener adConfig;
    /**
     * Set by bindView and kept so destroyView can clear the host later; null until a bind gets
     * past the argument checks.
     */
    public NativeAdView nativeAdView;

    public AdmobNativeAd(UnifiedNativeAd ad, NativeAdLoader.Listener adConfig, AdOptions loadedAd) {
        this.ad = ad;
        this.adConfig = adConfig;
        this.loadedAd = loadedAd;
    }

    @Override
    public String getId() {
        return adId;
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
        return "native";
    }

    @Override
    public void destroy() {
        // Releases only the SDK ad; the host view is left as it is, and destroyView clears that.
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public AdRequestParams getInfo() {
        if (loadedAd != null && loadedAd.getResult() != null) {
            AdRequestParams requestParams = new AdRequestParams();
            requestParams.setResult(loadedAd.getResult());
            return requestParams;
        }
        return null;
    }

    public void destroyView() {
        // Does nothing if bindView never reached its assignment.
        if (nativeAdView != null) {
            nativeAdView.removeAllViews();
        }
    }

    @Override
    public void bindView(Context activity, NativeAdView adView) {
        // Any null argument turns binding into a no-op and leaves nativeAdView unchanged.
        if (ad == null || activity == null || adView == null) {
            return;
        }
        nativeAdView = adView;
        // The host must already contain the inflated layout root; without R.id.ad_native nothing
        // is bound, although nativeAdView has already been recorded.
        View viewById = adView.findViewById(R.id.ad_native);
        if (viewById == null) {
            return;
        }
        adView.removeAllViews();
        // If the layout root was a direct child of the host, removeAllViews above already cleared
        // its parent and this branch is skipped; if it sat deeper, its parent drops all children
        // so the root can be re-parented without addView throwing.
        ViewGroup parent = (ViewGroup) viewById.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // Asset views are registered on a UnifiedNativeAdView, so the layout is wrapped in one and
        // that wrapper becomes the host's only child.
        UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(activity);
        unifiedNativeAdView.addView(viewById);
        adView.addView(unifiedNativeAdView);
        bindViews(activity, adView, unifiedNativeAdView);
        // setNativeAd comes after bindViews so the asset views are already registered when the ad
        // is attached.
        unifiedNativeAdView.setNativeAd(ad);
    }

    @Override
    public UnifiedNativeAd getAdObject() {
        return ad;
    }

    public final void bindViews(Context activity, NativeAdView adView, UnifiedNativeAdView unifiedNativeAdView) {
        // An existing media container is cleared and given a new MediaView that fills it (-1 is
        // MATCH_PARENT for both width and height), which is then registered as the media view.
        FrameLayout frameLayout = (FrameLayout) unifiedNativeAdView.findViewById(R.id.ad_media);
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            MediaView nativeAdView = new MediaView(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            frameLayout.addView(nativeAdView, layoutParams);
            unifiedNativeAdView.setMediaView(nativeAdView);
        }
        // The headline is set whenever its view exists; a null headline just yields empty text.
        TextView viewById = (TextView) unifiedNativeAdView.findViewById(R.id.ad_headline);
        if (viewById != null) {
            unifiedNativeAdView.setHeadlineView(viewById);
            viewById.setText(ad.getHeadline());
        }
        TextView viewById1 = (TextView) unifiedNativeAdView.findViewById(R.id.ad_body);
        if (viewById1 != null) {
            unifiedNativeAdView.setBodyView(viewById1);
        }
        TextView viewById2 = (TextView) unifiedNativeAdView.findViewById(R.id.ad_call_to_action);
        if (viewById2 != null) {
            unifiedNativeAdView.setCallToActionView(viewById2);
        }
        ImageView viewById3 = (ImageView) unifiedNativeAdView.findViewById(R.id.ad_app_icon);
        if (viewById3 != null) {
            unifiedNativeAdView.setIconView(viewById3);
        }
        TextView viewById4 = (TextView) unifiedNativeAdView.findViewById(R.id.ad_price);
        if (viewById4 != null) {
            unifiedNativeAdView.setPriceView(viewById4);
        }
        RatingBar viewById5 = (RatingBar) unifiedNativeAdView.findViewById(R.id.ad_stars);
        if (viewById5 != null) {
            unifiedNativeAdView.setStarRatingView(viewById5);
        }
        TextView viewById6 = (TextView) unifiedNativeAdView.findViewById(R.id.ad_store);
        if (viewById6 != null) {
            unifiedNativeAdView.setStoreView(viewById6);
        }
        final TextView viewById7 = (TextView) unifiedNativeAdView.findViewById(R.id.ad_advertiser);
        if (viewById7 != null) {
            unifiedNativeAdView.setAdvertiserView(viewById7);
        }
        View viewById8 = unifiedNativeAdView.findViewById(R.id.ad_close);
        if (viewById8 != null) {
            // The close button reports the ad as closed and hides the host view
            viewById8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener given at construction hears onClosed before the host's
                    // dispatchAdHidden runs.
                    getLoadCallback(AdmobNativeAd.this).onClosed(AdmobNativeAd.this, false);
                    adView.dispatchAdHidden();
                }
            });
        }
        // Views are registered above and filled below: each optional text asset is made INVISIBLE
        // when null, keeping its layout space, and VISIBLE with the value otherwise.
        if (viewById1 != null) {
            if (ad.getBody() == null) {
                viewById1.setVisibility(View.INVISIBLE);
            } else {
                viewById1.setVisibility(View.VISIBLE);
                viewById1.setText(ad.getBody());
            }
        }
        if (viewById2 != null) {
            if (ad.getCallToAction() == null) {
                viewById2.setVisibility(View.INVISIBLE);
            } else {
                viewById2.setVisibility(View.VISIBLE);
                viewById2.setText(ad.getCallToAction());
            }
        }
        if (viewById3 != null) {
            if (ad.getIcon() == null) {
                // The icon, unlike the text assets, uses GONE, so its space collapses when the ad
                // has no icon.
                viewById3.setVisibility(View.GONE);
            } else {
                viewById3.setImageDrawable(ad.getIcon().getDrawable());
                viewById3.setVisibility(View.VISIBLE);
            }
        }
        if (viewById4 != null) {
            if (ad.getPrice() == null) {
                viewById4.setVisibility(View.INVISIBLE);
            } else {
                viewById4.setVisibility(View.VISIBLE);
                viewById4.setText(ad.getPrice());
            }
        }
        if (viewById6 != null) {
            if (ad.getStore() == null) {
                viewById6.setVisibility(View.INVISIBLE);
            } else {
                viewById6.setVisibility(View.VISIBLE);
                viewById6.setText(ad.getStore());
            }
        }
        if (viewById5 != null) {
            if (ad.getStarRating() == null) {
                viewById5.setVisibility(View.INVISIBLE);
            } else {
                // The SDK gives the rating as a Double, narrowed to float for RatingBar, so 4.5
                // becomes 4.5f.
                viewById5.setRating(ad.getStarRating().floatValue());
                viewById5.setVisibility(View.VISIBLE);
            }
        }
        if (viewById7 != null) {
            if (ad.getAdvertiser() == null) {
                viewById7.setVisibility(View.INVISIBLE);
            } else {
                viewById7.setText(ad.getAdvertiser());
                viewById7.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Static accessor for the listener field, used by the anonymous close-click handler.
     */
    public static NativeAdLoader.Listener getLoadCallback(AdmobNativeAd wrapper) {
        return wrapper.adConfig;
    }
}
