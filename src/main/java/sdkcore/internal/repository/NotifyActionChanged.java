/*
 * A coroutine body that passes one action string to every VpnEventListener in the repository's
 * broadcastListeners by calling onActionChanged on each, in list order. create and invoke follow
 * the suspend-lambda pattern: each invoke makes a copy bound to the new continuation and runs
 * invokeSuspend directly. The body never suspends, so every listener is called within a single
 * resume in the context that launched the coroutine.
 */
package sdkcore.internal.repository;

import com.miderex.sdk.VpnRepository;

import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import client.vpn.sdk.exposed.VpnEventListener;

@DebugMetadata(c = "com.miderex.sdk.VpnRepository$broadcastListener$2", f = "VpnRepository.kt", l = {}, m = "invokeSuspend")
public final class NotifyActionChanged extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VpnRepository this$0;
    public final String $action;

    public NotifyActionChanged(VpnRepository vpnRepository, String action, Continuation continuation) {
        super(2, continuation);
        this.this$0 = vpnRepository;
        this.$action = action;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        NotifyActionChanged notifyActionChanged = new NotifyActionChanged(this.this$0, this.$action, continuation);
        return (Continuation<Unit>) (Continuation) notifyActionChanged;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((NotifyActionChanged) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resume value is a failure result, before any listener is called.
        ResultKt.throwOnFailure(obj);
        // This walks the repository's list itself, not a snapshot of it.
        Iterator<VpnEventListener> it = this.this$0.broadcastListeners.iterator();
        while (it.hasNext()) {
            // A listener that throws stops delivery to the listeners after it, and the exception
            // passes out of the coroutine.
            it.next().onActionChanged(this.$action);
        }
        return Unit.INSTANCE;
    }
}
