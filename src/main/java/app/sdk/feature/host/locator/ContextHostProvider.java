package app.sdk.feature.host.locator;

import android.content.Context;

import app.core.feature.activation.util.AppContext;
import app.sdk.feature.host.api.HostProvider;
import app.sdk.feature.host.api.TextResolver;

/**
 * HostProvider registered in ServiceRegistry: the process's Application context and no custom
 * text resolver (AesCipher then uses its own CipherImpl). Same role as app.platform's AppContextProvider,
 * which cannot be named here before the home-screen classes compile.
 */
public final class ContextHostProvider implements HostProvider {
    @Override
    public Context getContext() {
        return AppContext.get();
    }

    @Override
    public TextResolver getResolver() {
        return null;
    }
}
