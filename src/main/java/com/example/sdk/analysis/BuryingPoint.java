/*
 * Single entry point for connection analytics: each public method launches a short coroutine in
 * this object's own scope that copies one value, or a fixed status, into analysis records held
 * elsewhere. Calls return at once and the work runs later on the dispatcher that AppContext
 * supplies, so two calls are not sure to finish in call order unless that dispatcher runs one task
 * at a time. The scope pairs that dispatcher with NonCancellable, so there is no scope Job to
 * cancel and launched work is not cut short.
 */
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
    
    /**
     * Fire and forget: the Job returned by launch is dropped, so callers cannot wait on the write;
     * count is copied into the coroutine before this returns.
     */
    public final void autoTrack(int count) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AutoTrackCoroutine(count, null));
    }
    
    /**
     * Same pattern, but the value lands under key "n" of the connection overview only.
     */
    public final void stepTrack(int count) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StepTrackCoroutine(count, null));
    }
    
    public final void connectApi(@org.jetbrains.annotations.NotNull
    java.lang.String api) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ApiCallResultCoroutine(null));
    }
    
    /**
     * This overload stores the id under "a" of the connect-start record, the same key autoTrack
     * uses on other records.
     */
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

    public final void start() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartAnalysis(null));
    }

    public final void success() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SuccessAnalysis(null));
    }

    public final void establishServiceFail() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EstablishFailCoroutine(null));
    }

    public final void fetchServersFail() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchServersFailAnalysis(null));
    }

    public final void tries() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TriesAnalysis(null));
    }

    /**
     * Fans one number out to four records, e.g. 2 gives "cc"=2 on three of them and country text
     * "2" on the status log.
     */
    public final void connectCount(int connectCount) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectCountCoroutine(connectCount, null));
    }

    public final void onConnectStartEnd() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectStartEndAnalysis(null));
    }

    public final void changeVpn() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChangeVpnCoroutine(null));
    }

    public final void disconnectEnd(com.miderex.core.analyse.Traffic traffic, int step) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new vpn.sdk.core.analysis.DisconnectEndCoroutine(traffic, step, null));
    }

    // the strategy the connect ran with (0, 1, 3 .. 6) is the overview's "a" (auto): BuryingPoint$auto$1
    public static void trackStrategy(int strategy) {
        // Static shortcut with the same effect as INSTANCE.autoTrack.
        INSTANCE.autoTrack(strategy);
    }

    @org.jetbrains.annotations.NotNull
    @java.lang.Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        // Rebuilt on each call, so every launch picks up whatever dispatcher AppContext holds at
        // that moment.
        AppContext appContext = AppContext.INSTANCE;
        return appContext.getDispatcher().plus(NonCancellable.INSTANCE);
    }
    
    static {
        // Runs once at class load, so INSTANCE exists before any static call such as
        // trackStrategy.
        INSTANCE = new BuryingPoint();
        trackKeys = CollectionsKt.listOf("f075e535475229837903e0870f14c921");
        TAG = "BuryingPoint";
    }
}
