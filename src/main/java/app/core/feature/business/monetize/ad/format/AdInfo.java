package app.core.feature.business.monetize.ad.format;

import app.core.ad.mediation.sdk.api.AdRequestParams;

/** Base loaded ad handle. */
public interface AdInfo {
    public String getId();
    public AdRequestParams getProvider();
    public String getTitle();
    public String getDescription();
    public String getIconUrl();
    public String getImageUrl();
    public Object getRawAd();
    public String getCallToAction();
}
