/*
 * Told whether a placement's ad load succeeded (true) or failed.
 */
package app.core.feature.business.monetize.ad.manager;

public interface LoadCallback {
    void onResult(boolean loaded);
}
