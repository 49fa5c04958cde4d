/*
 * Suspend lambda that, when run, resets the start time on the disconnect logger held by the
 * repository singleton. After the failure check, it fetches that logger fresh. If the logger
 * exists, it sets its startTime field to 0, and if it is null, nothing changes. No database write
 * happens here.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import kotlin.jvm.functions.Function2;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$userStop$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class UserStopCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {

    public UserStopCoroutine(kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        // No state is captured, so a copy only needs the new continuation.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new UserStopCoroutine(continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke runs a new instance with Unit, and the result is always Unit.
        return ((UserStopCoroutine) (Object) create(obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        // log tag and message are prepared but not used
        BuryingPoint buryingPoint = BuryingPoint.INSTANCE;
        String tag = BuryingPoint.TAG;
        UserStopCoroutine$1 message = UserStopCoroutine$1.INSTANCE;

        // The logger is shared through the repository instance, so the reset below is seen by any
        // other code that holds it.
        vpn.sdk.core.analysis.track.DisconnectOverviewLog trafficSummary = AnalysisRepository.InstanceHolder.getInstance().getDisconnectLogger();
        if (trafficSummary != null) {
            // The field is written directly rather than through a method, and only when the logger
            // is not null.
            trafficSummary.startTime = 0;
        }

        return kotlin.Unit.INSTANCE;
    }
}
