package vpn.core.app.feature.tracking;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import vpn.core.app.analytics.EventLogger;
import vpn.core.app.util.log.ErrorReporter;
import app.sdk.feature.host.api.ParamsBuilder;

public final class VpnTestTracker {

    public static final VpnTestTracker INSTANCE = new VpnTestTracker();

    public final void track(String event, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(params, "params");
        ParamsBuilder builder = EventLogger.create("vpn_test_point");

        builder.add("event", event);
        for (Pair<String, String> pair : params) {
            builder.add(pair.getFirst(), pair.getSecond());
        }
        try {
            builder.send();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
