/*
 * Wraps the fixed text "safe action" in a zero-argument Kotlin function. The shared INSTANCE
 * returns that string on each invoke.
 */
package app.client.core.proxy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SafeActionMessage extends Lambda implements Function0 {
    public static final SafeActionMessage INSTANCE = new SafeActionMessage();

    public SafeActionMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "safe action";
    }
}
