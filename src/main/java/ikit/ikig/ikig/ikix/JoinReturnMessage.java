/*
 * Wraps a fixed text about a tun2socks job.join() returning in a zero-argument Kotlin function,
 * with a shared INSTANCE.
 */
package ikit.ikig.ikig.ikix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class JoinReturnMessage extends Lambda implements Function0 {
    public static final JoinReturnMessage INSTANCE = new JoinReturnMessage();

    public JoinReturnMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "tun2socks job.join() return";
    }
}
