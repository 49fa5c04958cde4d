/*
 * Provides the constant message "guarded process poll exit" as a zero-argument function through
 * one shared static instance.
 */
package ikit.ikig.ikig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RestartVpnJob$PollExit extends Lambda implements Function0 {
    public static final RestartVpnJob$PollExit instance = new RestartVpnJob$PollExit();

    public RestartVpnJob$PollExit() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "guarded process poll exit";
    }
}
