/*
 * Finishes the connection overview record when fetching servers fails, as a coroutine body with no
 * suspension point. If an overview logger exists, it records a redirect and writes failure values
 * under keys "c", "e" and "v". It then records secure as false, duration as -1, the elapsed time
 * and the proxy state, and flushes. The three puts are dropped while the logger reports isSkipped,
 * but the record calls and the flush still run. Without a logger, nothing happens.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import vpn.sdk.core.analysis.track.ConnectCount;
import vpn.sdk.core.analysis.track.ConnectOverviewLog;
import com.example.sdk.analysis.logger.ErrorCodeMessage;
import vpn.sdk.core.analysis.track.Version;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import vpn.sdk.exposed.api.VpnManager;

@DebugMetadata(
    f = "BuryingPoint.kt",
    l = {},
    m = "invokeSuspend",
    c = "com.miderex.sdk.analysis.BuryingPoint$fetchServersFail$1"
)
public final class FetchServersFailAnalysis extends SuspendLambda implements Function2<Object, Object, Object> {

    public FetchServersFailAnalysis(Continuation $completion) {
        super(2, $completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
        FetchServersFailAnalysis $this$apply = new FetchServersFailAnalysis($completion);
        return (Continuation<Unit>) (Continuation) $this$apply;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((FetchServersFailAnalysis) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        // Log tag and message supplier are loaded, but no log is written.
        BuryingPoint $this$fetchServersFail = BuryingPoint.INSTANCE;
        String logTag = BuryingPoint.TAG;
        FetchServersFailThreadLabel pad = FetchServersFailThreadLabel.INSTANCE;
        ConnectOverviewLog logger = AnalysisRepository.InstanceHolder.getInstance().getConnectionOverviewLogger();
        if (logger != null) {
            ConnectOverviewLog $this$log = logger;
            // The redirect is recorded before any skip check, so it is counted even when the puts
            // below are dropped.
            $this$log.recordRedirect();
            if (!$this$log.isSkipped()) {
                $this$log.put("c", Integer.valueOf(-1));
                new ConnectCount(-1);
            }
            if (!$this$log.isSkipped()) {
                // Key "e" gets 1 here, where StartAnalysis writes 0 when it opens a record.
                $this$log.put("e", Integer.valueOf(1));
                new ErrorCodeMessage(1);
            }
            if (!$this$log.isSkipped()) {
                $this$log.put("v", Integer.valueOf(-1));
                new Version(-1);
            }
            $this$log.recordSecure(false);
            $this$log.recordDuration(-1L);
            $this$log.recordElapsed();
            // The proxy state is read from VpnManager when this body runs, not when the instance
            // was created.
            $this$log.recordProxy(VpnManager.INSTANCE.hasNoNotUsingProxyApps());
            // Flush comes last, so everything set above is part of what it writes.
            $this$log.flush();
        }
        return Unit.INSTANCE;
    }
}
