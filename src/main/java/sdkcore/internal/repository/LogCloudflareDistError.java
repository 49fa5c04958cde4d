/*
 * A Kotlin no-argument function that supplies a fixed debug message reporting an error from the
 * cloudflare pa/v3/dist request.
 */
package sdkcore.internal.repository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogCloudflareDistError extends Lambda implements Function0 {
    /**
     * It holds no state, so one shared instance serves every caller.
     */
    public static final LogCloudflareDistError instance = new LogCloudflareDistError();

    public LogCloudflareDistError() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "cloudflare pa/v3/dist error";
    }
}
