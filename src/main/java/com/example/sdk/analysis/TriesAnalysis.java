/*
 * Marks a retry on the connection overview record, as a coroutine body with no suspension point.
 * If the repository holds an overview logger, invokeSuspend calls recordRedirect on it once and
 * returns Unit. This body calls no flush; SuccessAnalysis and FetchServersFailAnalysis flush the
 * same logger.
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

@DebugMetadata(
    f = "BuryingPoint.kt",
    l = {},
    m = "invokeSuspend",
    c = "com.miderex.sdk.analysis.BuryingPoint$tries$1"
)
public final class TriesAnalysis extends SuspendLambda implements Function2<Object, Object, Object> {

    public TriesAnalysis(Continuation $completion) {
        super(2, $completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
        TriesAnalysis $this$apply = new TriesAnalysis($completion);
        return (Continuation<Unit>) (Continuation) $this$apply;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((TriesAnalysis) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        // Log tag and message supplier are loaded, but no log is written.
        BuryingPoint $this$tries = BuryingPoint.INSTANCE;
        String logTag = BuryingPoint.TAG;
        TriesThreadLabel pad = TriesThreadLabel.INSTANCE;
        ConnectOverviewLog logger = AnalysisRepository.InstanceHolder.getInstance().getConnectionOverviewLogger();
        if (logger != null) {
            // No isSkipped check guards this call, just as FetchServersFailAnalysis calls
            // recordRedirect unconditionally.
            logger.recordRedirect();
        }
        return Unit.INSTANCE;
    }
}
