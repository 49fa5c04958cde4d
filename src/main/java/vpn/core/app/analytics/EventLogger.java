package vpn.core.app.analytics;

import app.sdk.feature.host.api.ParamsBuilder;
import app.sdk.feature.host.locator.ParamsLocator;

/** Named-event entry of the app: a builder for event `name` from the host's ParamsProvider (LogRecord). */
public final class EventLogger {

    public static ParamsBuilder create(String name) {
        return ParamsLocator.getParams(name);
    }
}
