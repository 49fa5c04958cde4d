/*
 * Fills an "ad_request" report map with act "reset" and object set to the failure count given at
 * construction. RequestHelper.recordSuccess creates one only when that count is above zero.
 */
package app.sdk.feature.ad.mediator.control;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ResetLogAction extends Lambda implements Function1 {
    public final int $failCount;

    public ResetLogAction(int failCount) {
        super(1);
        this.$failCount = failCount;
    }

    @Override
    public Object invoke(Object obj) {
        invoke((Map<String, String>) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(Map<String, String> fill) {
        fill.put("act", "reset");
        fill.put("object", String.valueOf(this.$failCount));
    }
}
