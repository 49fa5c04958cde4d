package ikit.ikig.ikig;

import com.miderex.core.BaseVpnService;
import com.miderex.core.StartServersAction;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Coroutine body that stops the VPN service reached through a StartServersAction with code 32.
 * invoke makes a new job via create for the same holder and continuation, then calls invokeSuspend
 * directly with Unit. The body has no suspension point, so stopVpn completes before invoke returns
 * Unit.
 */
@DebugMetadata(c = "com.miderex.core.BaseVpnService$restartVPN$1$2", f = "BaseVpnService.kt", l = {}, m = "invokeSuspend")
public final class RestartVpnJob extends SuspendLambda implements Function2<Object, Object, Object> {
    // Passed unchanged to each copy that create builds; only its service is read.
    public final StartServersAction restartHolder;

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown here, so stopVpn is not reached.
        ResultKt.throwOnFailure(obj);
        // Tag and message are loaded but not used.
        String tag = BaseVpnService.TAG;
        RestartVpnJob$PollExit message = RestartVpnJob$PollExit.instance;
        // Code 32 differs from the 33 that RestartVpnStopAction sends to the same service.
        this.restartHolder.getService().stopVpn(32);
        return Unit.INSTANCE;
    }

    public RestartVpnJob(StartServersAction startServersAction, Continuation completion) {
        super(2, completion);
        this.restartHolder = startServersAction;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Rejects a null continuation before a new job is built.
        Intrinsics.checkNotNullParameter(completion, "completion");
        RestartVpnJob restartVpnJob = new RestartVpnJob(this.restartHolder, completion);
        Exception error = (Exception) obj;
        return (Continuation<Unit>) (Continuation) restartVpnJob;
    }

    @Override
    public final Object invoke(Object receiver, Object obj) {
        // The first argument must be an Exception or null, since create casts it to Exception.
        return ((RestartVpnJob) (Object) create(receiver, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
