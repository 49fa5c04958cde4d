/*
 * Carries only the numeric error code given at construction.
 */
package app.core.ad.mediation.sdk.api;

public class AdError2 {
    private int code;
    public AdError2(int code, String msg){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
