/*
 * Sends a speed_test analytics event carrying act, act_on_page and any extra pairs, with the same
 * flow as the page tracker: build the event through EventLogger, add the fields, commit, and send
 * a commit failure to CrashReport.
 */
package vpn.core.app.feature.tracking;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import vpn.core.app.analytics.EventLogger;
import app.module.report.crash.CrashReport;
import app.sdk.feature.host.api.ParamsBuilder;

public final class SpeedTestTracker {

    public static final SpeedTestTracker INSTANCE = new SpeedTestTracker();

    public final void track(String act, String actOnPage, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(actOnPage, "actOnPage");
        Intrinsics.checkNotNullParameter(params, "params");

        ParamsBuilder builder = EventLogger.create("speed_test");

        builder.add("act", act);
        // The act_on_page key takes its value from the actOnPage argument; extra pairs follow in
        // the order given.
        builder.add("act_on_page", actOnPage);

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
