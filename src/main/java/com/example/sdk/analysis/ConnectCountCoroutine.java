/*
 * Coroutine body launched by BuryingPoint.connectCount that spreads one count over four analysis
 * records from the AnalysisRepository singleton. The count goes under "cc" on the
 * connection-overview and disconnect records when each is present and not skipped. It is also
 * passed as text to setCountry on the status monitor's log, and stored under "cc" on the
 * connect-start record without any skipped check. Each record is fetched separately, and a null
 * one is simply passed over.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import vpn.sdk.core.analysis.track.ConcurrencyCount;
import vpn.sdk.core.analysis.track.ConnectCcLog;
import vpn.sdk.core.analysis.track.ConnectStartBuilder;
import vpn.sdk.core.analysis.track.ConnectOverviewLog;
import vpn.sdk.core.analysis.track.DisconnectOverviewLog;
import vpn.sdk.core.analysis.track.TrafficSession;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$connectCount$1", f = "BuryingPoint.kt", i = {}, l = {}, m = "invokeSuspend", n = {}, s = {})
public final class ConnectCountCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    // Captured at launch and copied by create into each new instance.
    public final int $connectCount;
    
    @org.jetbrains.annotations.Nullable
    @java.lang.Override
    public final java.lang.Object invokeSuspend(@org.jetbrains.annotations.NotNull
    java.lang.Object $result) {
        // Rethrows a failed resume result; nothing here suspends, so the body runs once to the
        // end.
        ResultKt.throwOnFailure($result);
        // scope, tag and message are read but not used
        BuryingPoint scope = BuryingPoint.INSTANCE;
        String tag = BuryingPoint.TAG;
        ConnectCountMessage message = ConnectCountMessage.INSTANCE;
        AnalysisRepository.InstanceHolder companion = AnalysisRepository.InstanceHolder;
        ConnectOverviewLog requestRecord = companion.getInstance().getConnectionOverviewLogger();
        if (requestRecord != null) {
            int connectCount = this.$connectCount;
            // Per-record check: skipping the overview does not stop the disconnect or
            // connect-start writes below.
            if (!requestRecord.isSkipped()) {
                requestRecord.put("cc", Integer.valueOf(connectCount));
                new ConcurrencyCount(connectCount);
            }
        }
        DisconnectOverviewLog responseRecord = companion.getInstance().getDisconnectLogger();
        if (responseRecord != null) {
            int connectCount = this.$connectCount;
            if (!responseRecord.isSkipped()) {
                responseRecord.put("cc", Integer.valueOf(connectCount));
            }
        }
        TrafficSession trafficSession = companion.getInstance().getStatusMonitor();
        if (trafficSession != null) {
            int connectCount = this.$connectCount;
            // Count written as text to the country field, e.g. 5 becomes "5"; no skipped check on
            // this path.
            trafficSession.log.setCountry(String.valueOf(connectCount));
        }
        ConnectStartBuilder connectSession = companion.getInstance().getConnectStartLogger();
        if (connectSession != null) {
            int connectCount = this.$connectCount;
            new ConnectCcLog(connectCount);
            // The connect-start record takes the same key as the overview records but is written
            // whenever it exists.
            connectSession.put("cc", Integer.valueOf(connectCount));
        }
        return Unit.INSTANCE;
    }
    
    public ConnectCountCoroutine(int connectCount, @org.jetbrains.annotations.Nullable
    kotlin.coroutines.Continuation $completion) {
        super(2, $completion);
        $connectCount = connectCount;
    }
    
    @org.jetbrains.annotations.NotNull
    @java.lang.Override
    public final Continuation<Unit> create(@org.jetbrains.annotations.Nullable
    Object value, @org.jetbrains.annotations.NotNull
    Continuation<?> completion) {
        ConnectCountCoroutine coroutine = new ConnectCountCoroutine($connectCount, completion);
        return (Continuation<Unit>) (Continuation) coroutine;
    }
    
    @java.lang.Override
    public final Object invoke(Object value, Object completion) {
        // Fresh instance via create, run at once; the receiver argument is ignored.
        return ((ConnectCountCoroutine) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
