/*
 * Holds the mediation settings (placement id, cache flag, enabled flag and provider). They are
 * filled in once through the nested Builder and then only read back, because the config itself has
 * no setters.
 */
package app.core.ad.mediation.sdk.api;

import app.core.feature.business.monetize.ad.nativead.AdProvider;

public class AdConfig {

    public String getPlacementId() {
        return placementId;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AdProvider getConfig() {
        return config;
    }

    private boolean cacheable=false;
    private String placementId;
    private boolean enabled;
    private AdProvider config;

    public static final class Builder {
        private boolean cacheable=false;
        private String placementId;
        private AdProvider config;
        /**
         * The builder defaults enabled to true, while a bare AdConfig leaves its enabled field at
         * false.
         */
        private boolean enabled = true;

        public Builder setCacheable(boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setConfig(AdProvider config) {
            this.config = config;
            return this;
        }

        /**
         * Copies the builder's current values into a new instance, so later setter calls on the
         * same builder do not change configs already built.
         */
        public AdConfig build() {
            AdConfig setting = new AdConfig();
            setting.cacheable = cacheable;
            setting.placementId=placementId;
            setting.config=config;
            setting.enabled=enabled;
            return setting;
        }
    }
}
