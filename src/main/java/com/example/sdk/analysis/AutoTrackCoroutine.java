/*
 * Coroutine body launched by BuryingPoint.autoTrack that writes one integer into three analysis
 * records fetched from the AnalysisRepository singleton. The value goes under key "a" on the
 * connection-overview and disconnect records, each only when that record is present and not
 * skipped. It is also passed as text to setNetwork on the status monitor's log whenever that log
 * is present. For example autoTrack(3) leaves "a"=3 on both records and network "3".
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import vpn.sdk.core.analysis.track.ConnectOverviewLog;
import vpn.sdk.core.analysis.track.DisconnectOverviewLog;
import vpn.sdk.core.analysis.track.RetryCount;
import vpn.sdk.core.analysis.track.TrafficSession;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$auto$1", f = "BuryingPoint.kt", i = {}, l = {}, m = "invokeSuspend", n = {}, s = {})
public final class AutoTrackCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    // Captured at launch and copied by create into each new instance, so every run writes the same
    // number.
    public final int $count;
    
    @org.jetbrains.annotations.Nullable
    @java.lang.Override
    public final java.lang.Object invokeSuspend(@org.jetbrains.annotations.NotNull
    java.lang.Object $result) {
        // Rethrows a failed resume result; nothing below suspends, so the body runs to the end in
        // this one call.
        ResultKt.throwOnFailure($result);
        // scope, tag and message are read but not used
        BuryingPoint scope = BuryingPoint.INSTANCE;
        String tag = BuryingPoint.TAG;
        AutoThreadName message = AutoThreadName.INSTANCE;
        AnalysisRepository.InstanceHolder companion = AnalysisRepository.InstanceHolder;
        ConnectOverviewLog requestRecord = companion.getInstance().getConnectionOverviewLogger();
        if (requestRecord != null) {
            int count = $count;
            // A skipped record stays untouched; the status monitor write below has no such check.
            if (!requestRecord.isSkipped()) {
                requestRecord.put("a", Integer.valueOf(count));
                new RetryCount(count);
            }
        }
        DisconnectOverviewLog responseRecord = companion.getInstance().getDisconnectLogger();
        if (responseRecord != null) {
            int count = $count;
            if (!responseRecord.isSkipped()) {
                responseRecord.put("a", Integer.valueOf(count));
            }
        }
        TrafficSession session = companion.getInstance().getStatusMonitor();
        if (session != null) {
            int count = $count;
            session.log.setNetwork(String.valueOf(count));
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
        // Builds a fresh instance through create and runs it at once; the receiver argument is
        // ignored.
        return ((AutoTrackCoroutine) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
