/*
 * Coroutine body launched by BuryingPoint.connectStrategy that stores the strategy under key "p"
 * of the connect-start record from the AnalysisRepository singleton. It makes no skipped check, so
 * a present record is always written, while a null record leaves nothing to do; for example
 * strategy 4 yields "p"=4.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import vpn.sdk.core.analysis.track.ConnectStartBuilder;
import vpn.sdk.core.analysis.track.ConnectStrategyLog;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$connectStrategy$1", f = "BuryingPoint.kt", i = {}, l = {}, m = "invokeSuspend", n = {}, s = {})
public final class ConnectStrategyCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    // Set in the constructor and handed on by create, so each instance writes the same value.
    public final int $strategy;
    
    @org.jetbrains.annotations.Nullable
    @java.lang.Override
    public final java.lang.Object invokeSuspend(@org.jetbrains.annotations.NotNull
    java.lang.Object $result) {
        // Rethrows a failed resume result; the body has no suspension points and finishes in this
        // call.
        ResultKt.throwOnFailure($result);
        // scope, tag and message are read but not used
        BuryingPoint scope = BuryingPoint.INSTANCE;
        String tag = BuryingPoint.TAG;
        ConnectStrategyMessage message = ConnectStrategyMessage.INSTANCE;
        ConnectStartBuilder session = AnalysisRepository.InstanceHolder.getInstance().getConnectStartLogger();
        if (session != null) {
            int strategy = this.$strategy;
            new ConnectStrategyLog(strategy);
            session.put("p", Integer.valueOf(strategy));
        }
        return Unit.INSTANCE;
    }
    
    public ConnectStrategyCoroutine(int strategy, @org.jetbrains.annotations.Nullable
    kotlin.coroutines.Continuation $completion) {
        super(2, $completion);
        $strategy = strategy;
    }
    
    @org.jetbrains.annotations.NotNull
    @java.lang.Override
    public final Continuation<Unit> create(@org.jetbrains.annotations.Nullable
    Object value, @org.jetbrains.annotations.NotNull
    Continuation<?> completion) {
        ConnectStrategyCoroutine coroutine = new ConnectStrategyCoroutine($strategy, completion);
        return (Continuation<Unit>) (Continuation) coroutine;
    }
    
    @java.lang.Override
    public final Object invoke(Object value, Object completion) {
        // Builds a fresh instance via create and runs it immediately; the receiver argument is not
        // used.
        return ((ConnectStrategyCoroutine) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
