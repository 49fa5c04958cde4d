/*
 * Coroutine body that stops the VPN service reached through an ApplyProxyAppsAction, passing code
 * 32 to stopVpn. invoke builds a fresh job with create, bound to the same holder and the given
 * continuation, then runs invokeSuspend at once with Unit. Nothing in the body suspends, so the
 * stop happens within that one call and Unit is returned.
 */
package ikit.ikig.ikig;

import com.miderex.core.BaseVpnService;
import com.miderex.core.ApplyProxyAppsAction;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.miderex.core.BaseVpnService$changeVpnSettings$1$4", f = "BaseVpnService.kt", l = {}, m = "invokeSuspend")
public final class ChangeVpnSettingsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    // Holder handed on to every copy made in create; only its getService() result is used.
    public final ApplyProxyAppsAction settingsHolder;

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // If the resumed value carries a failure, it is rethrown here before the service is
        // touched.
        ResultKt.throwOnFailure(obj);
        // Tag and message are loaded but not used.
        String tag = BaseVpnService.TAG;
        ChangeVpnSettingsJob$PollExit message = ChangeVpnSettingsJob$PollExit.instance;
        // Code 32 differs from the 33 that ChangeVpnSettingsStopAction passes to the same service.
        this.settingsHolder.getService().stopVpn(32);
        return Unit.INSTANCE;
    }

    public ChangeVpnSettingsJob(ApplyProxyAppsAction applyProxyAppsAction, Continuation completion) {
        // Arity 2 matches the two-argument Function2 entry point.
        super(2, completion);
        this.settingsHolder = applyProxyAppsAction;
    }

    @Override
    public final Continuation<Unit> create(Object receiver, Continuation<?> completion) {
        // A null continuation throws here instead of failing later on resume.
        Intrinsics.checkNotNullParameter(completion, "completion");
        ChangeVpnSettingsJob changeVpnSettingsJob = new ChangeVpnSettingsJob(this.settingsHolder, completion);
        Exception error = (Exception) receiver;
        return (Continuation<Unit>) (Continuation) changeVpnSettingsJob;
    }

    @Override
    public final Object invoke(Object receiver, Object obj) {
        // create casts the first argument to Exception, so it must be an Exception or null, or a
        // ClassCastException is thrown.
        return ((ChangeVpnSettingsJob) (Object) create(receiver, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
