/*
 * A Kotlin one-argument function that maps a VpnEventListener to the simple name of its runtime
 * class, so that lists of listeners can be printed as short readable names.
 */
package sdkcore.internal.repository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import client.vpn.sdk.exposed.VpnEventListener;

public final class ActionListenerName extends Lambda implements Function1 {
    public static final ActionListenerName instance = new ActionListenerName();

    public ActionListenerName() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        VpnEventListener actionListener = (VpnEventListener) obj;
        // getSimpleName leaves out the package, and an anonymous listener class gives an empty
        // string.
        String simpleName = actionListener.getClass().getSimpleName();
        return simpleName;
    }
}
