/*
 * Log-message supplier that renders the captured timestamp on demand, e.g. 1000 gives "log connect
 * start timestamp=1000".
 */
package vpn.sdk.core.analysis.track;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectTimestampLog extends Lambda implements Function0 {
    public final long timestamp;

    @Override
    public Object invoke() {
        return "log connect start timestamp=" + this.timestamp;
    }

    public ConnectTimestampLog(long timestamp) {
        super(0);
        this.timestamp = timestamp;
    }
}
