/*
 * A Kotlin no-argument function that supplies a fixed debug message marking the return after a
 * successful proxy server all-servers fetch.
 */
package sdkcore.internal.repository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogProxyAllServersReturn extends Lambda implements Function0 {
    /**
     * It holds no state, so one shared instance serves every caller.
     */
    public static final LogProxyAllServersReturn instance = new LogProxyAllServersReturn();

    public LogProxyAllServersReturn() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "proxy server success get allAservers return";
    }
}
