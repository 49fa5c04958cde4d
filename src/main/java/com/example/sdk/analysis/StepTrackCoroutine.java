/*
 * Coroutine body launched by BuryingPoint.stepTrack that writes one number under key "n" of the
 * connection-overview record from the AnalysisRepository singleton. Unlike the auto-track body, it
 * touches no other record. It writes nothing when the record is null or reports itself skipped;
 * for example stepTrack(2) yields "n"=2.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import vpn.sdk.core.analysis.track.Sequence;
import vpn.sdk.core.analysis.track.ConnectOverviewLog;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$step$1", f = "BuryingPoint.kt", i = {}, l = {}, m = "invokeSuspend", n = {}, s = {})
public final class StepTrackCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    // Captured at launch and copied by create into every new instance.
    public final int $count;
    
    @org.jetbrains.annotations.Nullable
    @java.lang.Override
    public final java.lang.Object invokeSuspend(@org.jetbrains.annotations.NotNull
    java.lang.Object $result) {
        // Rethrows a failed resume result; no suspension follows, so the body runs in one call.
        ResultKt.throwOnFailure($result);
        // scope, tag and message are read but not used
        BuryingPoint scope = BuryingPoint.INSTANCE;
        String tag = BuryingPoint.TAG;
        StepThreadName message = StepThreadName.INSTANCE;
        ConnectOverviewLog requestRecord = AnalysisRepository.InstanceHolder.getInstance().getConnectionOverviewLogger();
        if (requestRecord != null) {
            int count = $count;
            // Skipped records are left as they are.
            if (!requestRecord.isSkipped()) {
                requestRecord.put("n", Integer.valueOf(count));
                new Sequence(count);
            }
        }
        return Unit.INSTANCE;
    }
    
    public StepTrackCoroutine(int count, @org.jetbrains.annotations.Nullable
    kotlin.coroutines.Continuation $completion) {
        super(2, $completion);
        $count = count;
    }
    
    @org.jetbrains.annotations.NotNull
    @java.lang.Override
    public final Continuation<Unit> create(@org.jetbrains.annotations.Nullable
    Object value, @org.jetbrains.annotations.NotNull
    Continuation<?> completion) {
        StepTrackCoroutine coroutine = new StepTrackCoroutine($count, completion);
        return (Continuation<Unit>) (Continuation) coroutine;
    }
    
    @java.lang.Override
    public final Object invoke(Object value, Object completion) {
        // Fresh instance via create, run at once; the receiver argument is ignored.
        return ((StepTrackCoroutine) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
