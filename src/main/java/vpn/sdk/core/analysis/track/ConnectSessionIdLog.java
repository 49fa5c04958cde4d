/*
 * Log-message supplier that reads builder.sessionId when invoked, so it shows the id current at
 * that moment rather than at construction.
 */
package vpn.sdk.core.analysis.track;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectSessionIdLog extends Lambda implements Function0 {
    public final ConnectStartBuilder builder;

    @Override
    public Object invoke() {
        return "log connect start sid=" + builder.sessionId;
    }

    public ConnectSessionIdLog(ConnectStartBuilder connectStartBuilder) {
        super(0);
        builder = connectStartBuilder;
    }
}
