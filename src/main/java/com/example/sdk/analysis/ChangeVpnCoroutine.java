/*
 * Coroutine body launched by BuryingPoint.changeVpn that records status 1 on the disconnect record
 * from the AnalysisRepository singleton, and does nothing when that record is null. It carries no
 * input, so every run writes the same status. Unlike the value-carrying coroutines, it does not
 * check whether the record is skipped.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import vpn.sdk.core.analysis.track.DisconnectOverviewLog;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$changeVpn$1", f = "BuryingPoint.kt", i = {}, l = {}, m = "invokeSuspend", n = {}, s = {})
public final class ChangeVpnCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    
    @org.jetbrains.annotations.Nullable
    @java.lang.Override
    public final java.lang.Object invokeSuspend(@org.jetbrains.annotations.NotNull
    java.lang.Object $result) {
        // Rethrows a failed resume result; with no suspension points the body finishes within this
        // call.
        ResultKt.throwOnFailure($result);
        // scope, tag and message are read but not used
        BuryingPoint scope = BuryingPoint.INSTANCE;
        String tag = BuryingPoint.TAG;
        ChangeVpnThreadName message = ChangeVpnThreadName.INSTANCE;
        DisconnectOverviewLog responseRecord = AnalysisRepository.InstanceHolder.getInstance().getDisconnectLogger();
        if (responseRecord != null) {
            responseRecord.recordStatus(1);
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
        // No captured state, so the completion is all a fresh instance needs.
        ChangeVpnCoroutine coroutine = new ChangeVpnCoroutine(completion);
        return (Continuation<Unit>) (Continuation) coroutine;
    }
    
    @java.lang.Override
    public final Object invoke(Object value, Object completion) {
        // Runs a fresh instance straight away; the receiver argument is ignored.
        return ((ChangeVpnCoroutine) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
