/*
 * A coroutine body that stores a ConnectionListener on ConnectionRepository. Only one listener is
 * kept, so each call replaces the previous one, and a null argument clears it. create and invoke
 * follow the suspend-lambda pattern: each invoke makes a copy bound to the new continuation and
 * runs invokeSuspend directly, so the write happens in the context of the coroutine that launched
 * it.
 */
package sdkcore.internal.repository;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import client.vpn.sdk.exposed.ConnectionListener;

@DebugMetadata(c = "com.miderex.sdk.ConnectionRepository$registerConnectionListener$1", f = "ConnectionRepository.kt", l = {}, m = "invokeSuspend")
public final class RegisterConnectionListener extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectionRepository this$0;
    public final ConnectionListener $listener;

    public RegisterConnectionListener(ConnectionRepository connectionRepository, ConnectionListener connectionListener, Continuation continuation) {
        super(2, continuation);
        this.this$0 = connectionRepository;
        this.$listener = connectionListener;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        RegisterConnectionListener registerConnectionListener = new RegisterConnectionListener(this.this$0, this.$listener, continuation);
        return (Continuation<Unit>) (Continuation) registerConnectionListener;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((RegisterConnectionListener) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resume value is a failure result, and in that case the listener is not
        // stored.
        ResultKt.throwOnFailure(obj);
        // This is a plain assignment, not an append, so a listener registered earlier stops
        // receiving calls through this field.
        this.this$0.connectionListener = this.$listener;
        return Unit.INSTANCE;
    }
}
