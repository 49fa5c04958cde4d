/*
 * Value object naming an ad placement by a required id, with an optional AdOptions host and a
 * preload flag. The one-argument constructor and the masked constructor fill in null and false for
 * the omitted parts. Equality and hashing compare all three fields, while toString shows only the
 * id.
 */
package app.sdk.feature.ad.interstitial.core.bean;

import app.core.feature.business.monetize.ad.AdOptions;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlacementRequest {
    public final AdOptions host;
    public final String placementId;
    public final boolean preload;

    public PlacementRequest(String str) {
        this(str, null, false);
    }

    public PlacementRequest(String str, AdOptions adHost, boolean z) {
        // A null id throws here before any field is set, so placementId is never null in a built
        // instance.
        Intrinsics.checkNotNullParameter(str, "placementId");
        this.placementId = str;
        this.host = adHost;
        this.preload = z;
    }

    public final String getPlacementId() {
        return this.placementId;
    }

    public final AdOptions getHost() {
        return this.host;
    }

    public final boolean getPreload() {
        return this.preload;
    }

    @Override
    public String toString() {
        // Two requests with the same id but different host or preload print identically although
        // equals returns false.
        return this.placementId;
    }

    // Default-argument bridge: mask bits 2 and 4 mark the omitted host and preload arguments.
    public PlacementRequest(String str, AdOptions adHost, boolean z, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: mask 6 yields (str, null, false) whatever host and flag were passed, while mask
        // 2 replaces only the host and keeps z.
        this(str, (i & 2) != 0 ? null : adHost, (i & 4) != 0 ? false : z);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PlacementRequest) {
                PlacementRequest placementRequest = (PlacementRequest) obj;
                if (Intrinsics.areEqual((Object) this.placementId, (Object) placementRequest.placementId) && Intrinsics.areEqual(this.host, placementRequest.host) && this.preload == placementRequest.preload) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i;
        String str = this.placementId;
        int i2 = 0;
        if (str != null) {
            i = str.hashCode();
        } else {
            i = 0;
        }
        int i3 = i * 31;
        AdOptions adHost = this.host;
        if (adHost != null) {
            i2 = adHost.hashCode();
        }
        int i4 = (i3 + i2) * 31;
        boolean z = this.preload;
        // preload adds 1 when true and 0 when false. Example: id "a" (hash 97), null host and
        // preload true give (97*31+0)*31+1 = 93218.
        int i5 = z ? 1 : 0;
        if (i5 != 0) {
            i5 = 1;
        }
        return i4 + i5;
    }
}
