/*
 * Suspend lambda that stores one init-count row. When run, it builds a one-entry map from the VPN
 * manager's build number and serialises it with the shared Gson instance. It then inserts the JSON
 * as a LogEntity labelled "sdkInitCount" through the captured repository's log DAO. create copies
 * the repository into a fresh instance, and invoke runs that copy with Unit, so there is one row
 * per invoke.
 */
package com.example.sdk.analysis;

import com.valtavo.sdk.analysis.AnalysisRepository;
import sdkcore.internal.repository.AppContext;
import sdk.core.internal.db.dao.LogDao;
import com.miderex.sdk.db.entity.LogEntity;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

import vpn.sdk.exposed.api.VpnManager;

import java.util.HashMap;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.analysis.AnalysisRepository$logSdkInitCount$deferred$1", f = "AnalysisRepository.kt", l = {}, m = "invokeSuspend")
public final class SdkInitCountCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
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
        // The DAO is fetched before the map is built, but the order does not matter, since neither
        // step depends on the other.
        LogDao logDao = this.this$0.getDatabase().logDao();
        // The build number is boxed to Integer under key "v". For example, a build of 42 gives the
        // map {v=42}.
        HashMap map = MapsKt.hashMapOf(new Pair[]{new Pair("v", kotlin.coroutines.jvm.internal.Boxing.boxInt(VpnManager.INSTANCE.getBuild()))});
        // log tag and message are prepared but not used
        AnalysisRepository.InstanceHolder companion = AnalysisRepository.InstanceHolder;
        String tag = AnalysisRepository.InstanceHolder.getTAG();
        new SdkInitCountCoroutine$1(map);
        // The TypeToken supplies the full generic map type to Gson. Continuing the example, the
        // map serialises to {"v":42}.
        String json = AppContext.INSTANCE.gson().toJson(map, new MapTypeToken().getType());
        // The stored content is the JSON text, not the map itself.
        logDao.insert(new LogEntity("sdkInitCount", json));
        return kotlin.Unit.INSTANCE;
    }
}
