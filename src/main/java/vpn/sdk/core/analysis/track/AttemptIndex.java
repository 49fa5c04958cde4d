/*
 * Lazily builds a connection overview debug message: invoking it returns "log connection overview
 * a=" followed by the index stored at construction.
 */
package vpn.sdk.core.analysis.track;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AttemptIndex extends Lambda implements Function0 {

    public final int index;

    public AttemptIndex(int index) {
        super(0);
        this.index = index;
    }

    @Override
    public Object invoke() {
        return "log connection overview a=" + this.index;
    }
}
