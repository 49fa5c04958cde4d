/*
 * Opens a new tracking session across four analysis loggers, as a coroutine body with no
 * suspension point. ApiSession.start runs first, and each logger below then reads
 * ApiSession.sessionId. The connection overview logger is flushed and closed if still active, then
 * reopened with default values and a start time. The disconnect logger gets the id and a start
 * time, the status monitor's log takes it as connect id, and the connect-start logger stores it
 * under "u". Any logger the repository lacks is skipped.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import vpn.sdk.core.analysis.track.ApiSession;
import vpn.sdk.core.analysis.track.ConnectSessionIdLog;
import vpn.sdk.core.analysis.track.ConnectOverviewLog;
import vpn.sdk.core.analysis.track.DisconnectOverviewLog;
import vpn.sdk.core.analysis.track.Endpoint;
import vpn.sdk.core.analysis.track.ConnectStartBuilder;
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
public final class StartAnalysis extends SuspendLambda implements Function2<Object, Object, Object> {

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
        ApiSession.INSTANCE.start();
        ConnectOverviewLog logger = AnalysisRepository.InstanceHolder.getInstance().getConnectionOverviewLogger();
        if (logger != null) {
            ConnectOverviewLog $this$u = logger;
            // A record still open from an earlier run is flushed first; clearing active also lets
            // the restart block below pass its !active check.
            if ($this$u.active) {
                $this$u.active = false;
                $this$u.flush();
            }
        }
        ConnectOverviewLog logger2 = AnalysisRepository.InstanceHolder.getInstance().getConnectionOverviewLogger();
        if (logger2 != null) {
            ConnectOverviewLog $this$restart = logger2;
            // A logger that is both active and skipped is left alone, and an active one is never
            // reset. If the repository returns the same instance as above, active is false here
            // and the record reopens.
            if (!($this$restart.active && $this$restart.isSkipped())) {
                if (!$this$restart.active) {
                    $this$restart.tag = ApiSession.sessionId;
                    $this$restart.put("u", $this$restart.tag);
                    // Opening defaults are "e" 0 and -1 for "c", "v" and "d"; later events write
                    // some of these keys again, such as "e" set to 1 on a failed server fetch.
                    $this$restart.put("e", Integer.valueOf(0));
                    $this$restart.put("c", Integer.valueOf(-1));
                    $this$restart.put("v", Integer.valueOf(-1));
                    $this$restart.put("d", Integer.valueOf(-1));
                    // Setting active marks the record open, so the next run of this body flushes
                    // it in the first block.
                    $this$restart.active = true;
                    $this$restart.startTime = System.currentTimeMillis();
                    new Endpoint($this$restart);
                }
            }
        }
        DisconnectOverviewLog disconnectLogger = AnalysisRepository.InstanceHolder.getInstance().getDisconnectLogger();
        if (disconnectLogger != null) {
            DisconnectOverviewLog $this$u2 = disconnectLogger;
            // No active check here, so every start replaces the disconnect logger's tag and start
            // time.
            $this$u2.tag = ApiSession.sessionId;
            $this$u2.put("u", $this$u2.tag);
            $this$u2.startTime = System.currentTimeMillis();
        }
        TrafficSession logger3 = AnalysisRepository.InstanceHolder.getInstance().getStatusMonitor();
        if (logger3 != null) {
            TrafficSession $this$u3 = logger3;
            $this$u3.log.setConnectId(ApiSession.sessionId);
        }
        ConnectStartBuilder sessionTraceLogger = AnalysisRepository.InstanceHolder.getInstance().getConnectStartLogger();
        if (sessionTraceLogger != null) {
            ConnectStartBuilder $this$u4 = sessionTraceLogger;
            $this$u4.sessionId = ApiSession.sessionId;
            new ConnectSessionIdLog($this$u4);
            $this$u4.put("u", $this$u4.sessionId);
            System.currentTimeMillis();
        }
        return Unit.INSTANCE;
    }
}
