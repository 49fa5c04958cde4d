/*
 * Function object returning a log line with the current thread's id, kept as a single stateless
 * instance that the cityId coroutine references.
 */
package com.example.sdk.analysis;

public final class CityIdThreadName extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final com.example.sdk.analysis.CityIdThreadName INSTANCE = new CityIdThreadName();
    
    public CityIdThreadName() {
        super(0);
    }
    
    @java.lang.Override
    public Object invoke() {
        Thread thread = Thread.currentThread();
        return "cityId analysis thread id=" + thread.getId();
    }
}
