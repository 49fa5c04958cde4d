package com.example.sdk.analysis;

import vpn.sdk.core.analysis.track.ApiSession;
import com.example.sdk.analysis.logger.ConnectBuilderLog;
import com.example.sdk.analysis.logger.ConnectSession;
import com.example.sdk.analysis.logger.DisconnectLog;
import vpn.sdk.core.analysis.track.Endpoint;
import com.example.sdk.analysis.logger.SessionTrace;
import vpn.sdk.core.analysis.track.TrafficSession;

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
    c = "com.miderex.sdk.analysis.BuryingPoint$start$1"
)
public final class StartAnalysis extends SuspendLambda implements Function2 {

    public StartAnalysis(Continuation $completion) {
        super(2, $completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
        StartAnalysis $this$apply = new StartAnalysis($completion);
        return (Continuation<Unit>) (Continuation) $this$apply;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((StartAnalysis) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        // Log tag and message supplier are loaded, but no log is written.
        BuryingPoint $this$start = BuryingPoint.INSTANCE;
        String logTag = BuryingPoint.TAG;
        StartThreadLabel pad = StartThreadLabel.INSTANCE;
        ApiSession.INSTANCE.prepare();
        ConnectSession logger = AnalysisManager.holder.getInstance().getConnectionOverviewLogger();
        if (logger != null) {
            ConnectSession $this$u = logger;
            if ($this$u.active) {
                $this$u.pending = false;
                $this$u.finish();
            }
        }
        ConnectSession logger2 = AnalysisManager.holder.getInstance().getConnectionOverviewLogger();
        if (logger2 != null) {
            ConnectSession $this$restart = logger2;
            if (!($this$restart.active && $this$restart.isSkipped())) {
                if (!$this$restart.active) {
                    $this$restart.tag = ApiSession.DEFAULT_VALUE;
                    $this$restart.put("u", $this$restart.tag);
                    $this$restart.put("e", Integer.valueOf(0));
                    $this$restart.put("c", Integer.valueOf(-1));
                    $this$restart.put("v", Integer.valueOf(-1));
                    $this$restart.put("d", Integer.valueOf(-1));
                    $this$restart.active = true;
                    $this$restart.startTime = System.currentTimeMillis();
                    new Endpoint($this$restart);
                }
            }
        }
        DisconnectLog disconnectLogger = AnalysisManager.holder.getInstance().getDisconnectLogger();
        if (disconnectLogger != null) {
            DisconnectLog $this$u2 = disconnectLogger;
            $this$u2.tag = ApiSession.DEFAULT_VALUE;
            $this$u2.put("u", $this$u2.tag);
            $this$u2.startTime = System.currentTimeMillis();
        }
        TrafficSession logger3 = AnalysisManager.holder.getInstance().getStatusMonitor();
        if (logger3 != null) {
            TrafficSession $this$u3 = logger3;
            $this$u3.info.id = ApiSession.DEFAULT_VALUE;
        }
        SessionTrace sessionTraceLogger = AnalysisManager.holder.getInstance().getSessionTrace();
        if (sessionTraceLogger != null) {
            SessionTrace $this$u4 = sessionTraceLogger;
            $this$u4.sessionId = ApiSession.DEFAULT_VALUE;
            new ConnectBuilderLog($this$u4);
            $this$u4.put("u", $this$u4.sessionId);
            System.currentTimeMillis();
        }
        return Unit.INSTANCE;
    }
}
