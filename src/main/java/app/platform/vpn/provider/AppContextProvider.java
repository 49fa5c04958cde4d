/*
 * Gives the host the application singleton as its Context, and null for the text resolver.
 */
package app.platform.vpn.provider;

import android.content.Context;

import com.lorririx.logic.VpnApplication;

import app.sdk.feature.host.api.HostProvider;
import app.sdk.feature.host.api.TextResolver;
import kotlin.jvm.internal.Intrinsics;

/**
 * 提供Application作为Context。
 */
public final class AppContextProvider implements HostProvider {

    @Override
    public Context getContext() {
        VpnApplication application = VpnApplication.Companion.getInstance();
        // Throws if the application instance is not yet set, so callers never receive a null
        // Context.
        Intrinsics.checkNotNull(application);
        return application;
    }

    @Override
    public TextResolver getResolver() {
        return null;
    }
}
