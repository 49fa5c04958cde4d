/*
 * Zero-argument function returning a fixed message text; LargeBufferPool.create reads its shared
 * INSTANCE.
 */
package proxy.core.dns.client;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ObjectFactory extends Lambda implements Function0 {
    public static final ObjectFactory INSTANCE = new ObjectFactory();

    public ObjectFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "create a new object";
    }
}
