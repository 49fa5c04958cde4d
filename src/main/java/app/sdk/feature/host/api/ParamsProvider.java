/*
 * Contract that hands out a ParamsBuilder for a given string, and is reached through
 * ParamsLocator.
 */
package app.sdk.feature.host.api;

public interface ParamsProvider {
    ParamsBuilder getParams(String str);
}
