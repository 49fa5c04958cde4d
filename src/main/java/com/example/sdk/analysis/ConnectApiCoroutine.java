/*
 * Coroutine body launched by the int overload of BuryingPoint.connectApi that stores the api id
 * under key "a" of the connect-start record from the AnalysisRepository singleton. There is no
 * skipped check, so a present record is always written, and a null record turns the run into a
 * no-op.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import vpn.sdk.core.analysis.track.ConnectApiLog;
import vpn.sdk.core.analysis.track.ConnectStartBuilder;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$connectApi$1", f = "BuryingPoint.kt", i = {}, l = {}, m = "invokeSuspend", n = {}, s = {})
public final class ConnectApiCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    // Set once in the constructor; create passes it on so every instance writes the same id.
    public final int $apiId;
    
    @org.jetbrains.annotations.Nullable
    @java.lang.Override
    public final java.lang.Object invokeSuspend(@org.jetbrains.annotations.NotNull
    java.lang.Object $result) {
        // Rethrows a failed resume result; no suspension follows, so one call runs the whole body.
        ResultKt.throwOnFailure($result);
        // scope, tag and message are read but not used
        BuryingPoint scope = BuryingPoint.INSTANCE;
        String tag = BuryingPoint.TAG;
        ConnectApiMessage message = ConnectApiMessage.INSTANCE;
        ConnectStartBuilder session = AnalysisRepository.InstanceHolder.getInstance().getConnectStartLogger();
        if (session != null) {
            int apiId = this.$apiId;
            new ConnectApiLog(apiId);
            session.put("a", Integer.valueOf(apiId));
        }
        return Unit.INSTANCE;
    }
    
    public ConnectApiCoroutine(int apiId, @org.jetbrains.annotations.Nullable
    kotlin.coroutines.Continuation $completion) {
        super(2, $completion);
        $apiId = apiId;
    }
    
    @org.jetbrains.annotations.NotNull
    @java.lang.Override
    public final Continuation<Unit> create(@org.jetbrains.annotations.Nullable
    Object value, @org.jetbrains.annotations.NotNull
    Continuation<?> completion) {
        ConnectApiCoroutine coroutine = new ConnectApiCoroutine($apiId, completion);
        return (Continuation<Unit>) (Continuation) coroutine;
    }
    
    @java.lang.Override
    public final Object invoke(Object value, Object completion) {
        // Makes a fresh instance through create and runs it immediately, ignoring the receiver
        // argument.
        return ((ConnectApiCoroutine) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
