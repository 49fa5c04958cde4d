/*
 * Log-message supplier that renders the captured cc value on demand, e.g. cc 7 gives "log connect
 * start cc=7".
 */
package vpn.sdk.core.analysis.track;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectCcLog extends Lambda implements Function0 {
    public final int cc;

    @Override
    public Object invoke() {
        return "log connect start cc=" + this.cc;
    }

    public ConnectCcLog(int cc) {
        super(0);
        this.cc = cc;
    }
}
