/*
 * Mutable holder that pairs an AdLoader with a vip flag and a long time value. Its fields are
 * public as well as exposed through getters and setters, and start as null, false and zero until
 * set.
 */
package app.sdk.feature.ad.interstitial.core.bean;

import app.core.ad.mediation.sdk.api.AdLoader;

public final class AdLoadRecord {
    public AdLoader adLoader;
    public boolean vip;
    public long time;

    public final AdLoader getAdLoader() {
        return this.adLoader;
    }

    public final long getTime() {
        return this.time;
    }

    public final boolean getVip() {
        return this.vip;
    }

    public final void setAdLoader(AdLoader adLoader) {
        this.adLoader = adLoader;
    }

    public final void setVip(boolean z) {
        this.vip = z;
    }

    public final void setTime(long j) {
        this.time = j;
    }
}
