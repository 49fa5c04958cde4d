/*
 * Coroutine body that shows the stopping notification on the service reached through a
 * StopVpnCompletion, passing that same service's configure intent. invoke creates a job bound to
 * the holder and continuation, then runs invokeSuspend at once. With no suspension point, the
 * notification call completes inside invoke, which returns Unit.
 */
package ikit.ikig.ikig;

import com.miderex.core.StopVpnCompletion;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.core.BaseVpnService$stopVpn$2$1", f = "BaseVpnService.kt", l = {}, m = "invokeSuspend")
public final class StopVpnNotificationJob extends SuspendLambda implements Function2<Object, Object, Object> {
    // Shared with each job that create copies; its service is fetched twice per run, once for the
    // call and once for the intent argument.
    public final StopVpnCompletion stopHolder;

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure in the resumed value is rethrown, so no notification is shown.
        ResultKt.throwOnFailure(obj);
        this.stopHolder.getService().showStoppingNotification(this.stopHolder.getService().getMConfigureIntent());
        return Unit.INSTANCE;
    }

    public StopVpnNotificationJob(StopVpnCompletion stopVpnCompletion, Continuation completion) {
        // Arity 2 matches the two-argument Function2 invoke.
        super(2, completion);
        this.stopHolder = stopVpnCompletion;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // A null continuation throws here before any job is created.
        Intrinsics.checkNotNullParameter(completion, "completion");
        StopVpnNotificationJob stopVpnNotificationJob = new StopVpnNotificationJob(this.stopHolder, completion);
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) stopVpnNotificationJob;
    }

    @Override
    public final Object invoke(Object receiver, Object obj) {
        // create casts the first argument to CoroutineScope, so it must be a scope or null.
        return ((StopVpnNotificationJob) (Object) create(receiver, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
