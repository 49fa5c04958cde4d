/*
 * Immutable set of five integer limits, made either directly or through the nested Builder.
 * Equality and hashing use all five fields, so two instances holding the same numbers behave as
 * the same map key.
 */
package app.sdk.feature.ad.interstitial.core.bean;

public final class DefaultValue {
    public final int subCD;
    public final int subFre;
    public final int subMax;
    public final int totalCD;
    public final int totalMax;

    /**
     * Arguments come in the order totalMax, totalCD, subMax, subCD, subFre, which differs from the
     * field declaration order. Swapping two ints here still compiles but silently mixes up limits.
     */
    public DefaultValue(int i, int i2, int i3, int i4, int i5) {
        this.totalMax = i;
        this.totalCD = i2;
        this.subMax = i3;
        this.subCD = i4;
        this.subFre = i5;
    }

    public final int getSubCD() {
        return this.subCD;
    }

    public final int getSubFre() {
        return this.subFre;
    }

    public final int getSubMax() {
        return this.subMax;
    }

    public final int getTotalCD() {
        return this.totalCD;
    }

    public final int getTotalMax() {
        return this.totalMax;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DefaultValue) {
                DefaultValue defaultValue = (DefaultValue) obj;
                if (this.totalMax == defaultValue.totalMax && this.totalCD == defaultValue.totalCD && this.subMax == defaultValue.subMax && this.subCD == defaultValue.subCD && this.subFre == defaultValue.subFre) {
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
        // Folds the fields with multiplier 31 in constructor order; for the Builder defaults this
        // gives ((((5*31+60)*31+5)*31+60)*31+999) = 6412729.
        return (((((((this.totalMax * 31) + this.totalCD) * 31) + this.subMax) * 31) + this.subCD) * 31) + this.subFre;
    }

    @Override
    public String toString() {
        return "DefaultValue(totalMax=" + this.totalMax + ", totalCD=" + this.totalCD + ", subMax=" + this.subMax + ", subCD=" + this.subCD + ", subFre=" + this.subFre + ')';
    }

    // Starts from the built-in default limits; fields may be changed before build().
    public static final class Builder {
        public int totalMax = 5;
        public int totalCD = 60;
        public int subMax = 5;
        public int subCD = 60;
        public int subFre = 999;

        /**
         * Reads the fields at call time, so a Builder can be changed and built again, and each
         * call returns a new instance.
         */
        public final DefaultValue build() {
            return new DefaultValue(this.totalMax, this.totalCD, this.subMax, this.subCD, this.subFre);
        }
    }
}
