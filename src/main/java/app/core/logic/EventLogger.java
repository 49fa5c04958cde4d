/*
 * Gathers the app's stats hooks. getReporter hands back the ParamsBuilder that ParamsLocator
 * returns for an event code. uploadLogs builds one encrypted, non-debug LogRequest from the fixed
 * server and path strings and passes it to the LogSink found in ServiceRegistry, and cancelUpload
 * asks that same sink to flush.
 */
package app.core.logic;

import framework.module.service.registry.ServiceRegistry;
import app.sdk.feature.host.locator.ParamsLocator;
import app.sdk.feature.host.api.ParamsBuilder;
import app.sdk.core.stats.config.LogRequest;
import app.sdk.core.stats.config.LogSink;

import kotlin.jvm.internal.Intrinsics;

public final class EventLogger {
    public static final EventLogger INSTANCE = new EventLogger();

    public final ParamsBuilder getReporter(String eventCode) {
        Intrinsics.checkNotNullParameter(eventCode, "eventCode");
        ParamsBuilder reporter = ParamsLocator.getParams(eventCode);
        // A null result from ParamsLocator throws a NullPointerException here instead of reaching
        // the caller.
        Intrinsics.checkNotNullExpressionValue(reporter, "StatisticsProxy.getReporter(eventCode)");
        return reporter;
    }

    public final String getServerUrl() {
        return "http://l.appservice.example";
    }

    public final String getUploadPath() {
        return "/api/log/addlogs";
    }

    public final void uploadLogs() {
        LogRequest.Builder builder = new LogRequest.Builder();
        builder.setDebug(false);
        builder.setUrl(getServerUrl());
        builder.setPath(getUploadPath());
        builder.setEncrypted(true);
        LogRequest build = builder.build();
        ServiceRegistry.getService(LogSink.class).send(build);
    }

    public final void cancelUpload() {
        ServiceRegistry.getService(LogSink.class).flush();
    }
}
