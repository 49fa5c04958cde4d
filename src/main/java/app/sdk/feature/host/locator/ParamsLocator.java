/*
 * Static shortcut that finds the registered ParamsProvider and asks it for a builder. When no
 * provider is registered, ServiceLocator throws IllegalStateException before getParams is reached.
 */
package app.sdk.feature.host.locator;

import app.sdk.feature.host.api.ParamsBuilder;
import app.sdk.feature.host.api.ParamsProvider;

public class ParamsLocator {
    public static ParamsBuilder getParams(String str) {
        return ServiceLocator.locate(ParamsProvider.class).getParams(str);
    }
}
