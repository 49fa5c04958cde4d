/*
 * Invoking it returns "log connection overview cc=" plus the count fixed at construction, matching
 * the "cc" key of the connection overview.
 */
package vpn.sdk.core.analysis.track;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConcurrencyCount extends Lambda implements Function0 {

    public final int count;

    public ConcurrencyCount(int count) {
        super(0);
        this.count = count;
    }

    @Override
    public Object invoke() {
        return "log connection overview cc=" + this.count;
    }
}
