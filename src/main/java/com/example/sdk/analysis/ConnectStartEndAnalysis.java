/*
 * Closes the connect-start trace when its session is valid, as a coroutine body with no suspension
 * point. invokeSuspend takes the connect-start logger from the repository and acts only if it
 * exists, has a non-empty sessionId that differs from ApiSession.DEFAULT_VALUE, and is still
 * active. When the count of collected pairs equals capacity, the logger's JSON goes to its
 * endCallback. Otherwise the logger is marked inactive and a ConnectBuilderSizeLog is built for
 * it. create builds a fresh instance for each call, and invoke runs it at once.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import android.text.TextUtils;

import vpn.sdk.core.analysis.track.ApiSession;
import vpn.sdk.core.analysis.track.ConnectBuilderSizeLog;
import vpn.sdk.core.analysis.track.ConnectStartBuilder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(
    f = "BuryingPoint.kt",
    l = {},
    m = "invokeSuspend",
    c = "com.miderex.sdk.analysis.BuryingPoint$onConnectStartEnd$1"
)
public final class ConnectStartEndAnalysis extends SuspendLambda implements Function2<Object, Object, Object> {

    public ConnectStartEndAnalysis(Continuation $completion) {
        super(2, $completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
        ConnectStartEndAnalysis $this$apply = new ConnectStartEndAnalysis($completion);
        return (Continuation<Unit>) (Continuation) $this$apply;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ConnectStartEndAnalysis) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        // Log tag and message supplier are loaded, but no log is written.
        BuryingPoint $this$onConnectStartEnd = BuryingPoint.INSTANCE;
        String logTag = BuryingPoint.TAG;
        ConnectStartEndLabel pad = ConnectStartEndLabel.INSTANCE;
        ConnectStartBuilder sessionTraceLogger = AnalysisRepository.InstanceHolder.getInstance().getConnectStartLogger();
        if (sessionTraceLogger != null) {
            ConnectStartBuilder $this$sessionTrace = sessionTraceLogger;
            boolean cond = false;
            // TextUtils.isEmpty treats null and "" alike, so a missing session id ends the step
            // here.
            if (!TextUtils.isEmpty($this$sessionTrace.sessionId)) {
                if (!Intrinsics.areEqual($this$sessionTrace.sessionId, ApiSession.DEFAULT_VALUE)) {
                    // cond stays false unless both id checks pass and the builder is still active.
                    cond = true & $this$sessionTrace.active;
                }
            }
            if (cond) {
                // Example: with capacity 5, exactly 5 pairs sends the JSON, while 4 or 6 pairs
                // take the else branch.
                if (!($this$sessionTrace.pairs.size() != $this$sessionTrace.capacity)) {
                    ConnectStartBuilder $this$done = $this$sessionTrace;
                    $this$done.endCallback.invoke($this$done.toJson());
                } else {
                    ConnectStartBuilder $this$end = $this$sessionTrace;
                    // With active cleared, a later run of this body fails the cond check until
                    // something sets active again.
                    $this$end.active = false;
                    new ConnectBuilderSizeLog($this$sessionTrace);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
