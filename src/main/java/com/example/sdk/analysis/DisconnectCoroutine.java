/*
 * Suspend lambda that writes one disconnect row. After the failure check on its resume value, it
 * inserts a LogEntity labelled "disconnect" with the captured content into the captured
 * repository's log DAO. create copies both captured values with a new continuation, and invoke
 * runs that copy straight away with Unit. Because nothing in the body suspends, the insert
 * completes before invoke returns.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import com.miderex.sdk.db.entity.LogEntity;

import kotlin.jvm.functions.Function2;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.AnalysisRepository$logDisconnect$deferred$1", f = "AnalysisRepository.kt", l = {}, m = "invokeSuspend")
public final class DisconnectCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final AnalysisRepository this$0;
    public final String $content;

    public DisconnectCoroutine(AnalysisRepository analysisRepository, String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = analysisRepository;
        this.$content = str;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        // The fresh copy keeps the same repository reference, so every copy writes to the same
        // database.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new DisconnectCoroutine(this.this$0, this.$content, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Running a new copy keeps repeated invokes independent of each other.
        return ((DisconnectCoroutine) (Object) create(obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        // The label is fixed and the content is stored unchanged. An exception thrown by insert
        // ends the run.
        this.this$0.getDatabase().logDao().insert(new LogEntity("disconnect", this.$content));
        return kotlin.Unit.INSTANCE;
    }
}
