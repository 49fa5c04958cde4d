package com.example.sdk.analysis;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import com.example.sdk.analysis.event.ResponseRecord;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$changeVpn$1", f = "BuryingPoint.kt", i = {}, l = {}, m = "invokeSuspend", n = {}, s = {})
public final class ChangeVpnCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2 {
    
    @org.jetbrains.annotations.Nullable
    @java.lang.Override
    public final java.lang.Object invokeSuspend(@org.jetbrains.annotations.NotNull
    java.lang.Object $result) {
        ResultKt.throwOnFailure($result);
        // scope, tag and message are read but not used
        BuryingPoint scope = BuryingPoint.INSTANCE;
        String tag = BuryingPoint.TAG;
        ChangeVpnThreadName message = ChangeVpnThreadName.INSTANCE;
        ResponseRecord responseRecord = AnalysisManager.Companion.getInstance().getResponseRecord();
        if (responseRecord != null) {
            responseRecord.addVpnChange(1);
        }
        return Unit.INSTANCE;
    }
    
    public ChangeVpnCoroutine(@org.jetbrains.annotations.Nullable
    kotlin.coroutines.Continuation $completion) {
        super(2, $completion);
    }
    
    @org.jetbrains.annotations.NotNull
    @java.lang.Override
    public final Continuation<Unit> create(@org.jetbrains.annotations.Nullable
    Object value, @org.jetbrains.annotations.NotNull
    Continuation<?> completion) {
        ChangeVpnCoroutine coroutine = new ChangeVpnCoroutine(completion);
        return (Continuation<Unit>) (Continuation) coroutine;
    }
    
    @java.lang.Override
    public final Object invoke(Object value, Object completion) {
        return ((ChangeVpnCoroutine) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
