/*
 * Suspend lambda that fills and flushes the connection overview logger held by the repository
 * singleton. The logger is fetched on each run, and if it is null, nothing is recorded. Otherwise
 * the calls go in a fixed order: redirect, then the "e" entry unless the logger is skipped, then
 * secure false, duration -1, elapsed, and proxy flag, and flush comes last.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import kotlin.jvm.functions.Function2;

import vpn.sdk.exposed.api.VpnManager;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$establishServiceFail$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class EstablishFailCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {

    public EstablishFailCoroutine(kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new EstablishFailCoroutine(continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((EstablishFailCoroutine) (Object) create(obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        // log tag and message are prepared but not used
        BuryingPoint buryingPoint = BuryingPoint.INSTANCE;
        String tag = BuryingPoint.TAG;
        EstablishFailCoroutine$1 message = EstablishFailCoroutine$1.INSTANCE;

			// The logger comes from the shared repository instance, so other code that uses the
			// same logger sees these changes.
			vpn.sdk.core.analysis.track.ConnectOverviewLog logger = AnalysisRepository.InstanceHolder.getInstance().getConnectionOverviewLogger();

			if (logger != null) {
				logger.recordRedirect();
				// Only the "e" put depends on the skipped state. The record calls and the flush
				// below run either way.
				if (!logger.isSkipped()) {
					logger.put("e", Integer.valueOf(2));
					// built but not used
					new vpn.sdk.core.analysis.track.AttemptIndex(2);
				}
				// Secure is always recorded as false on this path.
				logger.recordSecure(false);
				// Duration is passed as the literal -1L, not as a measured value.
				logger.recordDuration(-1L);
				logger.recordElapsed();
				// The proxy flag is read from the VPN manager at this moment, so it reflects the
				// settings at run time.
				logger.recordProxy(VpnManager.INSTANCE.hasNoNotUsingProxyApps());
				// Flush is the final call, made after every put and record above.
				logger.flush();
			}

            return kotlin.Unit.INSTANCE;
    }
}
