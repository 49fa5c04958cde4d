package com.lorririx.feature.channel.entity;

/** Google Play install referrer: the referrer text and the install time it reports. */
public class GpReferrerEntity {
    private final String referrer;
    private final long installTime;

    public GpReferrerEntity(String referrer, long installTime) {
        this.referrer = referrer;
        this.installTime = installTime;
    }

    public String getReferrer() {
        return referrer;
    }

    public long getInstallTime() {
        return installTime;
    }
}
