/*
 * A Kotlin no-argument function that supplies a fixed debug message reporting a successful
 * all-servers fetch through the proxy server.
 */
package sdkcore.internal.repository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogProxyAllServers extends Lambda implements Function0 {
    /**
     * It holds no state, so one shared instance serves every caller.
     */
    public static final LogProxyAllServers instance = new LogProxyAllServers();

    public LogProxyAllServers() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "proxy server success get allAservers";
    }
}
