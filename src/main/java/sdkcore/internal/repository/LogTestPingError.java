/*
 * A Kotlin no-argument function that supplies a fixed debug message reporting a failed test ping.
 */
package sdkcore.internal.repository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogTestPingError extends Lambda implements Function0 {
    /**
     * It holds no state, so one shared instance is reused.
     */
    public static final LogTestPingError instance = new LogTestPingError();

    public LogTestPingError() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "test ping error";
    }
}
