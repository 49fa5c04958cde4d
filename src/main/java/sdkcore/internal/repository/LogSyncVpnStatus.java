/*
 * Lazily builds a debug line with the given running state number, so 2 gives "syncVpnStatus
 * runningState=2".
 */
package sdkcore.internal.repository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogSyncVpnStatus extends Lambda implements Function0 {
    /**
     * The value is captured at construction, so the message shows the state at that moment.
     */
    public final int $runningState;

    public LogSyncVpnStatus(int runningState) {
        super(0);
        this.$runningState = runningState;
    }

    @Override
    public Object invoke() {
        return "syncVpnStatus runningState=" + this.$runningState;
    }
}
