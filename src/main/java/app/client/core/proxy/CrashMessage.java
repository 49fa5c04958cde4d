/*
 * Wraps the fixed text "crash" in a zero-argument Kotlin function, with a shared INSTANCE that
 * returns it on each call.
 */
package app.client.core.proxy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CrashMessage extends Lambda implements Function0 {
    public static final CrashMessage INSTANCE = new CrashMessage();

    public CrashMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "crash";
    }
}
