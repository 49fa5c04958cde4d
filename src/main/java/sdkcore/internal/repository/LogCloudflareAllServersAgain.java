/*
 * A Kotlin no-argument function that supplies the same fixed debug message reporting a successful
 * all-servers fetch through cloudflare.
 */
package sdkcore.internal.repository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogCloudflareAllServersAgain extends Lambda implements Function0 {
    /**
     * It holds no state, so one shared instance serves every caller.
     */
    public static final LogCloudflareAllServersAgain instance = new LogCloudflareAllServersAgain();

    public LogCloudflareAllServersAgain() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "cloudflare success get allAservers";
    }
}
