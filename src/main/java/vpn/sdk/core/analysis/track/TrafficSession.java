/*
 * Pairs a traffic log, which starts with all six constructor arguments null, with a
 * caller-supplied end action; the log can be reassigned while endAction stays fixed.
 */
package vpn.sdk.core.analysis.track;

import com.miderex.core.model.RealTimeTrafficLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TrafficSession {
    public RealTimeTrafficLog log;
    public final Function0<Unit> endAction;

    public TrafficSession(Function0<Unit> endFunc) {
        this.endAction = endFunc;
        this.log = new RealTimeTrafficLog(null, null, null, null, null, null);
    }
}
