/*
 * Function object that, when called, returns a log line with the current thread's id; one
 * stateless instance is referenced by the auto-track coroutine.
 */
package com.example.sdk.analysis;

public final class AutoThreadName extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final com.example.sdk.analysis.AutoThreadName INSTANCE = new AutoThreadName();
    
    public AutoThreadName() {
        super(0);
    }
    
    @java.lang.Override
    public Object invoke() {
        Thread thread = Thread.currentThread();
        return "start analysis thread id=" + thread.getId();
    }
}
