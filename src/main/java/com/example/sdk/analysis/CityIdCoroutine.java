/*
 * Coroutine body that copies one city id into three analysis records from the AnalysisRepository
 * singleton. The id goes under key "c" on the connection-overview and disconnect records, each
 * only when that record is present and not skipped. It is also passed as text to setCity on the
 * status monitor's log whenever that holder is present. For example an id of 12 yields "c"=12 on
 * both records and city "12".
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import vpn.sdk.core.analysis.track.ConnectCount;
import vpn.sdk.core.analysis.track.ConnectOverviewLog;
import vpn.sdk.core.analysis.track.DisconnectOverviewLog;
import vpn.sdk.core.analysis.track.TrafficSession;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$cityId$1", f = "BuryingPoint.kt", i = {}, l = {}, m = "invokeSuspend", n = {}, s = {})
public final class CityIdCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    // Captured once in the constructor and carried by create into each new instance.
    public final int $cityId;
    
    @org.jetbrains.annotations.Nullable
    @java.lang.Override
    public final java.lang.Object invokeSuspend(@org.jetbrains.annotations.NotNull
    java.lang.Object $result) {
        // Rethrows a failed resume result; the body never suspends, so it completes in this one
        // call.
        ResultKt.throwOnFailure($result);
        // scope, tag and message are read but not used
        BuryingPoint scope = BuryingPoint.INSTANCE;
        String tag = BuryingPoint.TAG;
        CityIdThreadName message = CityIdThreadName.INSTANCE;
        AnalysisRepository.InstanceHolder companion = AnalysisRepository.InstanceHolder;
        ConnectOverviewLog requestRecord = companion.getInstance().getConnectionOverviewLogger();
        if (requestRecord != null) {
            int cityId = this.$cityId;
            // Skipped records are left alone; this check is per record, so the disconnect write
            // below may still happen.
            if (!requestRecord.isSkipped()) {
                requestRecord.put("c", Integer.valueOf(cityId));
                new ConnectCount(cityId);
            }
        }
        DisconnectOverviewLog responseRecord = companion.getInstance().getDisconnectLogger();
        if (responseRecord != null) {
            int cityId = this.$cityId;
            if (!responseRecord.isSkipped()) {
                responseRecord.put("c", Integer.valueOf(cityId));
            }
        }
        TrafficSession session = companion.getInstance().getStatusMonitor();
        if (session != null) {
            int cityId = this.$cityId;
            // No skipped check on this path; a present status monitor is always updated.
            session.log.setCity(String.valueOf(cityId));
        }
        return Unit.INSTANCE;
    }
    
    public CityIdCoroutine(int cityId, @org.jetbrains.annotations.Nullable
    kotlin.coroutines.Continuation $completion) {
        super(2, $completion);
        $cityId = cityId;
    }
    
    @org.jetbrains.annotations.NotNull
    @java.lang.Override
    public final Continuation<Unit> create(@org.jetbrains.annotations.Nullable
    Object value, @org.jetbrains.annotations.NotNull
    Continuation<?> completion) {
        CityIdCoroutine coroutine = new CityIdCoroutine($cityId, completion);
        return (Continuation<Unit>) (Continuation) coroutine;
    }
    
    @java.lang.Override
    public final Object invoke(Object value, Object completion) {
        // Creates a fresh instance and runs its body at once; the receiver argument is ignored.
        return ((CityIdCoroutine) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
