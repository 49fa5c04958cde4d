package ikil.ikiq.ikih.ikii.ikih;

import app.sdk.feature.host.api.ParamsBuilder;
import app.sdk.feature.host.locator.ParamsLocator;

/** Event factory: a {@link ParamsBuilder} for the event code, sent with commit()/commitIfPriority(). */
public final class AdBuilders {
    public static ParamsBuilder create(String code) {
        return ParamsLocator.getParams(code);
    }

    public static ParamsBuilder event(String code) {
        return create(code);
    }
}
