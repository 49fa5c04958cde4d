/*
 * Zero-argument Kotlin function object whose invoke returns a fixed message text;
 * BufferPool.create fetches its shared INSTANCE.
 */
package proxy.core.dns.client;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultObjectFactory extends Lambda implements Function0 {
    public static final DefaultObjectFactory INSTANCE = new DefaultObjectFactory();

    public DefaultObjectFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "create a new object";
    }
}
