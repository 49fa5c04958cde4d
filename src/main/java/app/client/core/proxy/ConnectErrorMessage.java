/*
 * Wraps the fixed text "connect error" in a zero-argument Kotlin function. The shared INSTANCE
 * returns that string on each invoke.
 */
package app.client.core.proxy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectErrorMessage extends Lambda implements Function0 {
    public static final ConnectErrorMessage INSTANCE = new ConnectErrorMessage();

    public ConnectErrorMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "connect error";
    }
}
