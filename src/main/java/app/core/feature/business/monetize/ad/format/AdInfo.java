/*
 * Describes a loaded ad purely through default accessors, so an implementation overrides only the
 * ones it has and every other getter returns null. The public getters read through to lower-level
 * names: getTitle reads getPlatform, getDescription reads getSdkPackage, getId reads getInstanceId
 * and getProvider reads getInfo. Overriding getPlatform therefore also changes getTitle and
 * getSummary.
 */
package app.core.feature.business.monetize.ad.format;

import app.core.ad.mediation.sdk.api.AdRequestParams;

/** Base loaded ad handle. */
public interface AdInfo {
    public default String getId() { return getInstanceId(); }
    public default AdRequestParams getProvider() { return getInfo(); }
    public default String getTitle() { return getPlatform(); }
    public default String getDescription() { return getSdkPackage(); }
    public default String getIconUrl() { return null; }
    public default String getImageUrl() { return null; }
    public default Object getRawAd() { return null; }
    public default String getCallToAction() { return null; }
    // the adapters name the same members differently: each default leads on to the next synonym
    default String getUniqueId() { return getId(); }
    default String getInstanceId() { return null; }
    default String getPlatform() { return null; }
    default String getSdkPackage() { return null; }
    default String getFormat() { return getType(); }
    default String getType() { return getAdType(); }
    default String getAdType() { return null; }
    default AdRequestParams getInfo() { return getRequestParams(); }
    default AdRequestParams getRequestParams() { return null; }
    default Object getAd() { return getAdObject(); }
    default Object getAdObject() { return getNativeAd(); }
    /**
     * getAd, getAdObject and getNativeAd all end at getRawAd, so overriding any link answers every
     * getter above it.
     */
    default Object getNativeAd() { return getRawAd(); }
    default String getDsp() { return getMediationName(); }
    default String getMediationName() { return null; }
    default String getAppId() { return null; }
    default String getExtra() { return null; }
    /**
     * Joins title, format and unique id with underscores, and nulls print as text: title "x", no
     * format and id "7" give "x_null_7".
     */
    default String getSummary() { return getTitle() + "_" + getFormat() + "_" + getUniqueId(); }
    /**
     * Null when there are no request params, otherwise their ad unit.
     */
    default String getUnitId() { return getProvider() != null ? getProvider().getAdUnit() : null; }
}
