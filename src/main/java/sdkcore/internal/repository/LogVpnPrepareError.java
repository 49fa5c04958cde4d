/*
 * A Kotlin no-argument function that supplies a fixed debug message reporting a failure while
 * preparing the VPN service.
 */
package sdkcore.internal.repository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogVpnPrepareError extends Lambda implements Function0 {
    /**
     * It holds no state, so one shared instance is reused.
     */
    public static final LogVpnPrepareError instance = new LogVpnPrepareError();

    public LogVpnPrepareError() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "error preparing vpn service!";
    }
}
