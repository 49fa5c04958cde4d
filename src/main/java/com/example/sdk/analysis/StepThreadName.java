/*
 * Function object returning a log line with the current thread's id, shared as one stateless
 * instance by the step-track coroutine.
 */
package com.example.sdk.analysis;

public final class StepThreadName extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final com.example.sdk.analysis.StepThreadName INSTANCE = new StepThreadName();
    
    public StepThreadName() {
        super(0);
    }
    
    @java.lang.Override
    public Object invoke() {
        Thread thread = Thread.currentThread();
        return "step analysis thread id=" + thread.getId();
    }
}
