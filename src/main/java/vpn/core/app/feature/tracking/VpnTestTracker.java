/*
 * Sends a vpn_test_point analytics event whose event field carries the given name, followed by any
 * extra pairs; a failing commit is recorded with CrashReport rather than thrown.
 */
package vpn.core.app.feature.tracking;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import vpn.core.app.analytics.EventLogger;
import app.module.report.crash.CrashReport;
import app.sdk.feature.host.api.ParamsBuilder;

public final class VpnTestTracker {

    public static final VpnTestTracker INSTANCE = new VpnTestTracker();

    public final void track(String event, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The null checks run before the builder is created, so a null argument throws without
        // starting an event.
        Intrinsics.checkNotNullParameter(params, "params");
        ParamsBuilder builder = EventLogger.create("vpn_test_point");

        builder.add("event", event);
        for (Pair<String, String> pair : params) {
            builder.add(pair.getFirst(), pair.getSecond());
        }
        try {
            builder.commit();
        } catch (Exception e) {
            CrashReport.Companion.recordException(e);
        }
    }
}
