/*
 * Log-message supplier that renders the captured strategy number on demand, e.g. strategy 2 gives
 * "log connect start strategy=2".
 */
package vpn.sdk.core.analysis.track;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectStrategyLog extends Lambda implements Function0 {
    public final int strategy;

    @Override
    public Object invoke() {
        return "log connect start strategy=" + this.strategy;
    }

    public ConnectStrategyLog(int strategy) {
        super(0);
        this.strategy = strategy;
    }
}
