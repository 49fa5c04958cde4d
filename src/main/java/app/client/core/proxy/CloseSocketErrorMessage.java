/*
 * Wraps the fixed text "close socket error" in a zero-argument Kotlin function. The shared
 * INSTANCE returns that same string on every invoke.
 */
package app.client.core.proxy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CloseSocketErrorMessage extends Lambda implements Function0 {
    public static final CloseSocketErrorMessage INSTANCE = new CloseSocketErrorMessage();

    public CloseSocketErrorMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "close socket error";
    }
}
