/*
 * Finishes the connection overview record after a successful connect, as a coroutine body with no
 * suspension point. If an overview logger exists, it records secure as true, the elapsed time and
 * the proxy state from VpnManager, then flushes. Without one, it does nothing. Unlike the
 * fetch-servers-fail path, it writes no duration and no keyed values, and no isSkipped check gates
 * any of its calls.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import vpn.sdk.core.analysis.track.ConnectOverviewLog;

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
    c = "com.miderex.sdk.analysis.BuryingPoint$success$1"
)
public final class SuccessAnalysis extends SuspendLambda implements Function2<Object, Object, Object> {

    public SuccessAnalysis(Continuation $completion) {
        super(2, $completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
        SuccessAnalysis $this$apply = new SuccessAnalysis($completion);
        return (Continuation<Unit>) (Continuation) $this$apply;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SuccessAnalysis) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        // Log tag and message supplier are loaded, but no log is written.
        BuryingPoint $this$success = BuryingPoint.INSTANCE;
        String logTag = BuryingPoint.TAG;
        SuccessThreadLabel pad = SuccessThreadLabel.INSTANCE;
        ConnectOverviewLog logger = AnalysisRepository.InstanceHolder.getInstance().getConnectionOverviewLogger();
        if (logger != null) {
            ConnectOverviewLog $this$log = logger;
            $this$log.recordSecure(true);
            $this$log.recordElapsed();
            // The proxy state is read when this body runs, not when the instance was created.
            $this$log.recordProxy(VpnManager.INSTANCE.hasNoNotUsingProxyApps());
            // Flush follows the three record calls, so their values are part of what it writes.
            $this$log.flush();
        }
        return Unit.INSTANCE;
    }
}
