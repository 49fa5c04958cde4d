/*
 * Invoking it returns "log connection overview u=" plus the owner log's tag, read at invoke time,
 * so later tag changes appear.
 */
package vpn.sdk.core.analysis.track;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class Endpoint extends Lambda implements Function0 {

    public final ConnectOverviewLog owner;

    public Endpoint(ConnectOverviewLog log) {
        super(0);
        this.owner = log;
    }

    @Override
    public Object invoke() {
        return "log connection overview u=" + this.owner.tag;
    }
}
