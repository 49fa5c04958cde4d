/*
 * Log-message supplier that builds its text only when invoked, e.g. api 3 gives "log connect start
 * api=3".
 */
package vpn.sdk.core.analysis.track;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectApiLog extends Lambda implements Function0 {
    public final int api;

    @Override
    public Object invoke() {
        return "log connect start api=" + this.api;
    }

    public ConnectApiLog(int api) {
        super(0);
        this.api = api;
    }
}
