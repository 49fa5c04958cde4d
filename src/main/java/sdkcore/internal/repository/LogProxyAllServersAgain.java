/*
 * A Kotlin no-argument function that supplies the same fixed debug message reporting a successful
 * all-servers fetch through the proxy server.
 */
package sdkcore.internal.repository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogProxyAllServersAgain extends Lambda implements Function0 {
    /**
     * It holds no state, so one shared instance serves every caller.
     */
    public static final LogProxyAllServersAgain instance = new LogProxyAllServersAgain();

    public LogProxyAllServersAgain() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "proxy server success get allAservers";
    }
}
