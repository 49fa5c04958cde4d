/*
 * Builds and sends two kinds of analytics events through EventLogger, page_view and page_action,
 * each with fixed keys followed by caller-supplied key/value pairs. Both methods follow the same
 * order: check for null, create the builder, add the fields, then commit. Only the commit is
 * guarded, so a failure there goes to CrashReport instead of reaching the caller.
 */
package vpn.core.app.feature.tracking;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import vpn.core.app.analytics.EventLogger;
import app.module.report.crash.CrashReport;
import app.sdk.feature.host.api.ParamsBuilder;

public final class PageTracker {

    /**
     * Shared instance; the class has no other fields, so this one object serves every caller.
     */
    public static final PageTracker INSTANCE = new PageTracker();

    public final void trackPageAction(String act, String act_on_page, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(act_on_page, "act_on_page");
        Intrinsics.checkNotNullParameter(params, "params");
        ParamsBuilder builder = EventLogger.create("page_action");

        builder.add("act", act);
        builder.add("act_on_page", act_on_page);
        // Extra pairs are added after act and act_on_page, in argument order; an empty varargs
        // sends just those two fields.
        for (Pair<String, String> pair : params) {
            builder.add(pair.getFirst(), pair.getSecond());
        }
        try {
            builder.commit();
        } catch (Exception e) {
            CrashReport.Companion.recordException(e);
        }

    }

    public final void trackPageView(String page, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(params, "params");
        ParamsBuilder builder = EventLogger.create("page_view");
        builder.add("page", page);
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
