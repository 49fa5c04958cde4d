package com.example.sdk.analysis;

import sdkcore.internal.repository.AppContext;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.NonCancellable;

public final class BuryingPoint implements kotlinx.coroutines.CoroutineScope {
    
    @org.jetbrains.annotations.NotNull
    public static final java.util.List<java.lang.String> trackKeys;
    @org.jetbrains.annotations.NotNull
    public static final com.example.sdk.analysis.BuryingPoint INSTANCE;
    public static final java.lang.String TAG;
    
    public final void autoTrack(int count) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AutoTrackCoroutine(count, null));
    }
    
    public final void stepTrack(int count) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StepTrackCoroutine(count, null));
    }
    
    public final void connectApi(@org.jetbrains.annotations.NotNull
    java.lang.String api) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ApiCallResultCoroutine(null));
    }
    
    public final void connectApi(int api) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectApiCoroutine(api, null));
    }

    public final void connectStrategy(int strategy) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectStrategyCoroutine(strategy, null));
    }

    public final void onConfigTimeStamp(long timestamp) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConfigTimeStampAnalysis(timestamp, null));
    }

    public final void proxyQosList() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProxyQosListAnalysis(null));
    }

    public final void singleConnectEnd() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SingleConnectEndAnalysis(null));
    }

    public final void userStop() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UserStopCoroutine(null));
    }

    @org.jetbrains.annotations.NotNull
    @java.lang.Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        AppContext appContext = AppContext.INSTANCE;
        return appContext.getDispatcher().plus(NonCancellable.INSTANCE);
    }
    
    static {
        INSTANCE = new BuryingPoint();
        trackKeys = CollectionsKt.listOf("f075e535475229837903e0870f14c921");
        TAG = "BuryingPoint";
    }
}
