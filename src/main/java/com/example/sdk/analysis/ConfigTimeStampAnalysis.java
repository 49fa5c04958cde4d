/*
 * Records a known configuration timestamp in two analysis loggers, as a coroutine body that
 * returns Unit without suspending. The constructor captures the timestamp, create copies it into a
 * fresh instance bound to a new continuation, and invoke runs that copy's invokeSuspend at once.
 * The value goes under key "ts" to the connection overview logger, unless that logger reports
 * isSkipped, and then to the connect-start logger with no such check. If the repository holds
 * neither logger, nothing is written.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import vpn.sdk.core.analysis.track.ConnectOverviewLog;
import vpn.sdk.core.analysis.track.ConnectTimestampLog;
import vpn.sdk.core.analysis.track.ConnectStartBuilder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
    f = "BuryingPoint.kt",
    l = {},
    m = "invokeSuspend",
    c = "com.miderex.sdk.analysis.BuryingPoint$onConfigTimeStamp$1"
)
public final class ConfigTimeStampAnalysis extends SuspendLambda implements Function2<Object, Object, Object> {
    // Fixed at construction and passed to every copy that create builds, so each run writes the
    // same value.
    public final long timestamp;

    public ConfigTimeStampAnalysis(long $timestamp, Continuation $completion) {
        super(2, $completion);
        this.timestamp = $timestamp;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
        // The value argument is ignored; only the captured timestamp and the new continuation
        // reach the copy.
        ConfigTimeStampAnalysis $this$apply = new ConfigTimeStampAnalysis(timestamp, $completion);
        return (Continuation<Unit>) (Continuation) $this$apply;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each call builds a new instance, so calls share nothing but the timestamp.
        return ((ConfigTimeStampAnalysis) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows only when resumed with a failed result; the Unit that invoke passes never
        // triggers it.
        ResultKt.throwOnFailure($result);
        // Log tag and message supplier are loaded, but no log is written.
        BuryingPoint $this$onConfigTimeStamp = BuryingPoint.INSTANCE;
        String logTag = BuryingPoint.TAG;
        ConfigTimeStampLabel pad = ConfigTimeStampLabel.INSTANCE;
        ConnectOverviewLog logger = AnalysisRepository.InstanceHolder.getInstance().getConnectionOverviewLogger();
        if (logger != null) {
            ConnectOverviewLog $this$log = logger;
            long t = timestamp;
            // Only the overview write is gated this way; the connect-start write below runs
            // whenever that logger exists.
            if (!$this$log.isSkipped()) {
                $this$log.put("ts", Long.valueOf(t));
                new ConnectTimestampLog(t);
            }
        }
        ConnectStartBuilder sessionTraceLogger = AnalysisRepository.InstanceHolder.getInstance().getConnectStartLogger();
        if (sessionTraceLogger != null) {
            ConnectStartBuilder $this$sessionTrace = sessionTraceLogger;
            long t = timestamp;
            new ConnectTimestampLog(t);
            $this$sessionTrace.put("ts", Long.valueOf(t));
        }
        return Unit.INSTANCE;
    }
}
