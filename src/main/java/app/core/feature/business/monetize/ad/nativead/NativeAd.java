package app.core.feature.business.monetize.ad.nativead;

import app.core.feature.business.monetize.ad.AdOptions;

/** Native ad data. */
public class NativeAd {
    public String title;
    public String description;
    public String iconUrl;
    public String imageUrl;
    public String callToAction;
    public int sort;
    public AdOptions ad;

    public AdOptions getAd() {
        return ad;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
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
