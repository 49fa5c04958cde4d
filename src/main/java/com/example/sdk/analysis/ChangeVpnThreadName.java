/*
 * Function object that, when called, returns a log line with the current thread's id; one
 * stateless instance is shared by the changeVpn coroutine.
 */
package com.example.sdk.analysis;

public final class ChangeVpnThreadName extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final com.example.sdk.analysis.ChangeVpnThreadName INSTANCE = new ChangeVpnThreadName();
    
    public ChangeVpnThreadName() {
        super(0);
    }
    
    @java.lang.Override
    public Object invoke() {
        Thread thread = Thread.currentThread();
        return "changeVpn analysis thread id=" + thread.getId();
    }
}
