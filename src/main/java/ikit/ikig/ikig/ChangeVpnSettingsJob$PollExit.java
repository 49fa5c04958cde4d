/*
 * Supplies the fixed log message "guarded process poll exit" as a zero-argument function. One
 * static instance is shared, so no new object is built each time it is used.
 */
package ikit.ikig.ikig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ChangeVpnSettingsJob$PollExit extends Lambda implements Function0 {
    public static final ChangeVpnSettingsJob$PollExit instance = new ChangeVpnSettingsJob$PollExit();

    public ChangeVpnSettingsJob$PollExit() {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
    }

    @Override
    public final Object invoke() {
        return "guarded process poll exit";
    }
}
