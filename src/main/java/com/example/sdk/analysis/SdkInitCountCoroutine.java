package com.example.sdk.analysis;

import com.example.sdk.MemoryDataProvider;
import com.example.sdk.db.dao.LogDao;
import com.miderex.sdk.db.entity.LogEntity;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

import vpn.sdk.core.api.VpnSdk;

import java.util.HashMap;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.AnalysisRepository$logSdkInitCount$deferred$1", f = "AnalysisRepository.kt", l = {}, m = "invokeSuspend")
public final class SdkInitCountCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2 {
    public final AnalysisRepository this$0;

    public SdkInitCountCoroutine(AnalysisRepository analysisRepository, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = analysisRepository;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new SdkInitCountCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SdkInitCountCoroutine) (Object) create(obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        LogDao logDao = AnalysisRepository.getDatabase(this.this$0).logDao();
        HashMap map = MapsKt.hashMapOf(new Pair[]{new Pair("v", kotlin.coroutines.jvm.internal.Boxing.boxInt(VpnSdk.INSTANCE.getVersionCode()))});
        // log tag and message are prepared but not used
        AnalysisRepository.Companion companion = AnalysisRepository.INSTANCE;
        String tag = AnalysisRepository.TAG;
        new SdkInitCountCoroutine$1(map);
        String json = MemoryDataProvider.Companion.getGson().toJson(map, new MapTypeToken().getType());
        logDao.insert(new LogEntity("sdkInitCount", json));
        return kotlin.Unit.INSTANCE;
    }
}
