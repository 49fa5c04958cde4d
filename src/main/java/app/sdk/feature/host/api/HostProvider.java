/*
 * Contract that gives access to the host's Android Context and its TextResolver.
 */
package app.sdk.feature.host.api;

import android.content.Context;

public interface HostProvider {
    Context getContext();

    TextResolver getResolver();
}
