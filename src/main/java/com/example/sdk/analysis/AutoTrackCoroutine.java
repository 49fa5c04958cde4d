package com.example.sdk.analysis;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import com.example.sdk.analysis.event.RequestRecord;
import com.example.sdk.analysis.event.ResponseRecord;
import vpn.sdk.core.analysis.track.RetryCount;
import vpn.sdk.core.analysis.track.TrafficSession;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$auto$1", f = "BuryingPoint.kt", i = {}, l = {}, m = "invokeSuspend", n = {}, s = {})
public final class AutoTrackCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2 {
    public final int $count;
    
    @org.jetbrains.annotations.Nullable
    @java.lang.Override
    public final java.lang.Object invokeSuspend(@org.jetbrains.annotations.NotNull
    java.lang.Object $result) {
        ResultKt.throwOnFailure($result);
        // scope, tag and message are read but not used
        BuryingPoint scope = BuryingPoint.INSTANCE;
        String tag = BuryingPoint.TAG;
        AutoThreadName message = AutoThreadName.INSTANCE;
        AnalysisManager.Companion companion = AnalysisManager.Companion;
        RequestRecord requestRecord = companion.getInstance().getRequestRecord();
        if (requestRecord != null) {
            int count = $count;
            if (!requestRecord.isClosed()) {
                requestRecord.put("a", Integer.valueOf(count));
                new RetryCount(count);
            }
        }
        ResponseRecord responseRecord = companion.getInstance().getResponseRecord();
        if (responseRecord != null) {
            int count = $count;
            if (!responseRecord.isClosed()) {
                responseRecord.put("a", Integer.valueOf(count));
            }
        }
        TrafficSession session = companion.getInstance().getTrafficSession();
        if (session != null) {
            int count = $count;
            session.stats.c = count;
        }
        return Unit.INSTANCE;
    }
    
    public AutoTrackCoroutine(int count, @org.jetbrains.annotations.Nullable
    kotlin.coroutines.Continuation $completion) {
        super(2, $completion);
        $count = count;
    }
    
    @org.jetbrains.annotations.NotNull
    @java.lang.Override
    public final Continuation<Unit> create(@org.jetbrains.annotations.Nullable
    Object value, @org.jetbrains.annotations.NotNull
    Continuation<?> completion) {
        AutoTrackCoroutine coroutine = new AutoTrackCoroutine($count, completion);
        return (Continuation<Unit>) (Continuation) coroutine;
    }
    
    @java.lang.Override
    public final Object invoke(Object value, Object completion) {
        return ((AutoTrackCoroutine) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
