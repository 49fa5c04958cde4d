package app.core.logic;

import app.core.sdk.base.service.ServiceLocator;
import app.core.sdk.base.service.StatisticsProxy;
import app.core.sdk.base.stats.EventReporter;
import app.sdk.core.stats.config.LogRequest;
import app.sdk.core.stats.config.LogSink;

import ikio.ikiI.ikij.ikiu_2;

public final class EventLogger {
    public static final EventLogger INSTANCE = new EventLogger();

    public final EventReporter getReporter(String eventCode) {
        ikiu_2.ikii(eventCode, "eventCode");
        EventReporter reporter = StatisticsProxy.getReporter(eventCode);
        ikiu_2.ikih(reporter, "StatisticsProxy.getReporter(eventCode)");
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
        ServiceLocator.get(LogSink.class).send(build);
    }

    public final void cancelUpload() {
        ServiceLocator.get(LogSink.class).cancel();
    }
}
