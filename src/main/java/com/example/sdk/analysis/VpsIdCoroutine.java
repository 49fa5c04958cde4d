/*
 * Suspend lambda that spreads one captured vpsId across three objects on the repository singleton.
 * It puts "v" into the connection overview logger and into the disconnect logger, each only when
 * that logger exists and is not skipped. It then sets the status monitor's server to the id as
 * text. Each object is fetched and null-checked on its own, so a missing one does not stop the
 * others.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import kotlin.jvm.functions.Function2;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$vpsId$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class VpsIdCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    // Captured id that create passes to every copy.
    public final int $vpsId;

    public VpsIdCoroutine(int i, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$vpsId = i;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        // The copy carries the same vpsId, so repeated invokes record the same value.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new VpsIdCoroutine(this.$vpsId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VpsIdCoroutine) (Object) create(obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        // log tag and message are prepared but not used
        BuryingPoint buryingPoint = BuryingPoint.INSTANCE;
        String tag = BuryingPoint.TAG;
        VpsIdCoroutine$1 message = VpsIdCoroutine$1.INSTANCE;

			// The overview logger is looked up fresh, and null skips only this first block.
			vpn.sdk.core.analysis.track.ConnectOverviewLog logger = AnalysisRepository.InstanceHolder.getInstance().getConnectionOverviewLogger();

			if (logger != null) {
				int vpsId = this.$vpsId;
				// A skipped logger receives no "v" entry.
				if (!logger.isSkipped()) {
					logger.put("v", Integer.valueOf(vpsId));
					// built but not used
					new vpn.sdk.core.analysis.track.Version(vpsId);
				}
			}

			// The disconnect logger gets the same "v" entry under the same skip rule.
			vpn.sdk.core.analysis.track.DisconnectOverviewLog log = AnalysisRepository.InstanceHolder.getInstance().getDisconnectLogger();
			if (log != null) {
				int vpsId = this.$vpsId;
				if (!log.isSkipped()) {
					log.put("v", Integer.valueOf(vpsId));
				}
			}

			// The status monitor is updated even when both loggers were null or skipped.
			vpn.sdk.core.analysis.track.TrafficSession monitor = AnalysisRepository.InstanceHolder.getInstance().getStatusMonitor();

if (monitor != null) {
	// The id is stored as text, so for example 17 becomes "17".
	monitor.log.setServer(String.valueOf(this.$vpsId));
}

			return kotlin.Unit.INSTANCE;
    }
}
