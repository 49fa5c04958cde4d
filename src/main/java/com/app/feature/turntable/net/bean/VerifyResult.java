/*
 * Gson bean carrying one integer read from the "expire" JSON field; if the field is absent it
 * stays 0, and two instances are equal exactly when their expire values match.
 */
package com.app.feature.turntable.net.bean;

import com.google.gson.annotations.SerializedName;

public final class VerifyResult {

    @SerializedName("expire")
    public int expire;

    public final int getExpire() {
        return expire;
    }
    
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof VerifyResult) {
                VerifyResult result = (VerifyResult)other;
                if (this.expire == result.expire) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
    
    public int hashCode() {
        return Integer.hashCode(this.expire);
    }
    
    public String toString() {
        return "VerifyResult(expire=" + this.expire + ")";
    }
}
