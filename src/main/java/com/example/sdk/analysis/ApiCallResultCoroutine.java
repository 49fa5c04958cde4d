/*
 * Kotlin suspend lambda with no captured state. When run, it checks its resume value for failure,
 * reads the shared tag and message objects, and returns Unit. It does not touch any database or
 * logger.
 */
package com.example.sdk.analysis;

import kotlin.jvm.functions.Function2;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$apiCallResult$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ApiCallResultCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {

    public ApiCallResultCoroutine(kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        // The incoming object is ignored, because the lambda captures nothing that a new copy
        // would need.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new ApiCallResultCoroutine(continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a new instance through create and runs it at once with Unit, so this
        // object's own state is never reused.
        return ((ApiCallResultCoroutine) (Object) create(obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if resumed with a failed Result. Nothing after this suspends, so the body
        // finishes in one pass.
        kotlin.ResultKt.throwOnFailure(obj);
        // log tag and message are prepared but not used
        BuryingPoint buryingPoint = BuryingPoint.INSTANCE;
        String tag = BuryingPoint.TAG;
        ApiCallResultCoroutine$1 message = ApiCallResultCoroutine$1.INSTANCE;
        return kotlin.Unit.INSTANCE;
    }
}
