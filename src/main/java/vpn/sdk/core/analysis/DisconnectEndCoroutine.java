/*
 * Completes the disconnect analytics record in one pass with no suspension points. It takes the
 * shared disconnect logger from AnalysisRepository, writes the elapsed time and four traffic
 * figures, records a status only for step 4, and adds a proxy flag. If the record then holds
 * exactly capacity entries, its JSON goes to the logger's end callback; otherwise it is marked
 * invalid. create copies traffic and step into a new instance tied to a continuation, and invoke
 * builds one that way and runs it at once.
 */
package vpn.sdk.core.analysis;

import com.miderex.core.analyse.Traffic;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import com.example.sdk.analysis.BuryingPoint;
import com.valtavo.sdk.analysis.AnalysisRepository;
import vpn.sdk.core.analysis.track.DisconnectOverviewLog;
import vpn.sdk.exposed.api.VpnManager;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$disconnectEnd$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class DisconnectEndCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    // May be null; it is read once per traffic key, so each of the four keys falls back on its
    // own.
    public final Traffic traffic;
    // Passed unchanged through create so a recreated instance keeps the same step.
    public final int step;

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the incoming result is a failure, before anything is written to the logger.
        ResultKt.throwOnFailure(obj);
        BuryingPoint buryingPoint = BuryingPoint.INSTANCE;
        String str = BuryingPoint.TAG;
        Function0<Object> function0 = new Function0<Object>() {
            @Override
            public final Object invoke() {
                Thread thread = Thread.currentThread();
                return "disconnectEnd analysis thread id=" + thread.getId();
            }
        };
        // A null logger skips all recording, and the coroutine still returns Unit.
        final DisconnectOverviewLog logger = AnalysisRepository.InstanceHolder.getInstance().getDisconnectLogger();
        if (logger != null) {
            if (!logger.isSkipped()) {
                // Elapsed milliseconds since the logger started, e.g. startTime 1000 and a current
                // time of 4500 give d=3500.
                logger.put("d", Long.valueOf(System.currentTimeMillis() - logger.startTime));
            }
            // Traffic values fall back to -1 when no traffic is known
            Traffic traffic1 = this.traffic;
            Long maxRx;
            if (traffic1 != null) {
                maxRx = Boxing.boxLong(traffic1.rxRateMax);
            } else {
                maxRx = null;
            }
            boolean skipMaxRx = logger.isSkipped();
            if (!skipMaxRx) {
                logger.put("mr", Long.valueOf(maxRx != null ? maxRx.longValue() : -1L));
            }
            Traffic traffic2 = this.traffic;
            Long totalRx;
            if (traffic2 != null) {
                totalRx = Boxing.boxLong(traffic2.rxTotal);
            } else {
                totalRx = null;
            }
            if (!logger.isSkipped()) {
                logger.put("rt", Long.valueOf(totalRx != null ? totalRx.longValue() : -1L));
            }
            Traffic traffic3 = this.traffic;
            Long maxTx;
            if (traffic3 != null) {
                maxTx = Boxing.boxLong(traffic3.txRateMax);
            } else {
                maxTx = null;
            }
            if (!logger.isSkipped()) {
                logger.put("mt", Long.valueOf(maxTx != null ? maxTx.longValue() : -1L));
            }
            Traffic traffic4 = this.traffic;
            Long totalTx = null;
            if (traffic4 != null) {
                totalTx = Boxing.boxLong(traffic4.txTotal);
            }
            if (!logger.isSkipped()) {
                logger.put("tt", Long.valueOf(totalTx != null ? totalTx.longValue() : -1L));
            }
            int currentStep = this.step;
            // Only step 4 records a status; any other step leaves the status untouched.
            if (currentStep == 4) {
                logger.recordStatus(currentStep);
            }
            // Unlike the other keys, this one is written without an isSkipped check: 1 when
            // hasNoNotUsingProxyApps is false, else 0, and it counts toward the entry total
            // checked below.
            logger.put("p", Integer.valueOf(!VpnManager.INSTANCE.hasNoNotUsingProxyApps() ? 1 : 0));
            if (!logger.isSkipped()) {
                // Hand the record over only once every expected key is present
                if (logger.entries.size() == logger.capacity) {
                    logger.endCallback.invoke(logger.toJson());
                } else {
                    // A mismatched count leaves the record unsent and flagged invalid.
                    logger.valid = false;
                    Function0<Object> closerInfo = new Function0<Object>() {
                        @Override
                        public final Object invoke() {
                            return "map key size is " + logger.entries.size() + " not in a correct state " + logger.toJson();
                        }
                    };
                }
            }
        }
        Function0<Object> function02 = new Function0<Object>() {
            @Override
            public final Object invoke() {
                return "proxyAll=" + VpnManager.INSTANCE.hasNoNotUsingProxyApps();
            }
        };
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // The incoming obj is not used; only traffic, step and the completion carry over.
        DisconnectEndCoroutine coroutine = new DisconnectEndCoroutine(traffic, step, completion);
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body straight away on a fresh instance; since invokeSuspend never suspends, the
        // result is always Unit.
        return ((DisconnectEndCoroutine) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public DisconnectEndCoroutine(Traffic traffic, int step, Continuation completion) {
        // Arity 2 matches the Function2 interface this lambda implements.
        super(2, completion);
        this.traffic = traffic;
        this.step = step;
    }
}
