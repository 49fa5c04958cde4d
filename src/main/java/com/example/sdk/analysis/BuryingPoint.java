package com.example.sdk.analysis;

import sdkcore.internal.repository.AppContext;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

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
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ApiTrackCoroutine(null));
    }
    
    @org.jetbrains.annotations.NotNull
    @java.lang.Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        AppContext appContext = AppContext.INSTANCE;
        return ((ikiq.ikih.ikdG) AppContext.dispatcher$delegate.getValue()).plus(ikiq.ikih.ikeh.ikik);
    }
    
    static {
        INSTANCE = new BuryingPoint();
        trackKeys = CollectionsKt.listOf("f075e535475229837903e0870f14c921");
        TAG = "BuryingPoint";
    }
}
