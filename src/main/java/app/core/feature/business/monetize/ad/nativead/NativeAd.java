/*
 * Plain holder for a native ad's fields, plus a Builder that fills them. The fields double as
 * carriers for loader values, so several builder setters and getters are aliases of one another.
 * build copies the builder's seven fields into a new NativeAd.
 */
package app.core.feature.business.monetize.ad.nativead;

import app.core.feature.business.monetize.ad.AdOptions;

/** Native ad data. */
public class NativeAd {
    public String title;
    public String description;
    public String iconUrl;
    public String imageUrl;
    /**
     * Has no getter here; it holds whichever of setCallToAction, setConfigVersion or setScene the
     * builder called last.
     */
    public String callToAction;
    public int sort;
    public AdOptions ad;

    /**
     * Returns what setAd, setCallback or setLoadParams stored.
     */
    public AdOptions getAd() {
        return ad;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    // the loaders fill title = unit id, description = ext json, iconUrl = placement id, imageUrl = request id
    public String getPlacementId() {
        return iconUrl;
    }

    /**
     * getSize and getFormat both return description, the value the builder stored with
     * setDescription or setExt.
     */
    public String getSize() {
        return description;
    }

    public String getFormat() {
        return description;
    }

    public static class Builder {

        public String title;
        public String description;
        public String iconUrl;
        public String callToAction;
        public int sort;
        public AdOptions ad;
        public String imageUrl;

        public Builder setSort(int sort) {
            this.sort = sort;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder setAd(AdOptions ad) {
            this.ad = ad;
            return this;
        }

        /**
         * The count is stored as sort, so setCount and setSort overwrite each other.
         */
        public Builder setCount(int count) {
            return setSort(count);
        }

        public Builder setUnitId(String unitId) {
            return setTitle(unitId);
        }

        public Builder setExt(String ext) {
            return setDescription(ext);
        }

        public Builder setPlacementId(String placementId) {
            return setIconUrl(placementId);
        }

        public Builder setRequestId(String requestId) {
            return setImageUrl(requestId);
        }

        /**
         * setConfigVersion and setScene share callToAction: setScene("a").setConfigVersion("b")
         * leaves "b".
         */
        public Builder setConfigVersion(String configVersion) {
            return setCallToAction(configVersion);
        }

        public Builder setScene(String scene) {
            return setCallToAction(scene);
        }

        /**
         * setCallback and setLoadParams both store into ad, so the later call wins.
         */
        public Builder setCallback(AdOptions callback) {
            return setAd(callback);
        }

        public Builder setLoadParams(AdOptions loadParams) {
            return setAd(loadParams);
        }

        /**
         * Copies the values current at this call; later setter calls leave built instances
         * unchanged, and the builder can build again.
         */
        public NativeAd build() {
            NativeAd nativeAd = new NativeAd();
            nativeAd.sort = this.sort;
            nativeAd.title = this.title;
            nativeAd.description = this.description;
            nativeAd.iconUrl = this.iconUrl;
            nativeAd.callToAction = this.callToAction;
            nativeAd.ad = this.ad;
            nativeAd.imageUrl = this.imageUrl;
            return nativeAd;
        }
    }
}
