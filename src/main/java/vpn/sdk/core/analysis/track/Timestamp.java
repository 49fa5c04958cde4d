/*
 * Invoking it returns "log connection overview ts=" followed by the long time value passed to the
 * constructor, unchanged.
 */
package vpn.sdk.core.analysis.track;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class Timestamp extends Lambda implements Function0 {

    public final long time;

    public Timestamp(long time) {
        super(0);
        this.time = time;
    }

    @Override
    public Object invoke() {
        return "log connection overview ts=" + this.time;
    }
}
