/*
 * Invoking it returns "log connection overview c=" followed by the count passed to the
 * constructor, read again on each call.
 */
package vpn.sdk.core.analysis.track;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectCount extends Lambda implements Function0 {

    public final int count;

    public ConnectCount(int count) {
        super(0);
        this.count = count;
    }

    @Override
    public Object invoke() {
        return "log connection overview c=" + this.count;
    }
}
