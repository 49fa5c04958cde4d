/*
 * Coroutine body for the single-connect-end event that records nothing. After rethrowing a failed
 * result, it loads the shared tag and the SingleConnectEndLabel instance and returns Unit. Each
 * invoke builds a new instance through create and runs it at once, so no state carries over
 * between calls.
 */
package com.example.sdk.analysis;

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
    c = "com.miderex.sdk.analysis.BuryingPoint$singleConnectEnd$1"
)
public final class SingleConnectEndAnalysis extends SuspendLambda implements Function2<Object, Object, Object> {

    public SingleConnectEndAnalysis(Continuation $completion) {
        super(2, $completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
        SingleConnectEndAnalysis $this$apply = new SingleConnectEndAnalysis($completion);
        return (Continuation<Unit>) (Continuation) $this$apply;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Unit is passed as the result, so throwOnFailure in the body never fires on this direct
        // path.
        return ((SingleConnectEndAnalysis) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        // Log tag and message supplier are loaded, but no log is written.
        BuryingPoint $this$singleConnectEnd = BuryingPoint.INSTANCE;
        String logTag = BuryingPoint.TAG;
        SingleConnectEndLabel pad = SingleConnectEndLabel.INSTANCE;
        return Unit.INSTANCE;
    }
}
