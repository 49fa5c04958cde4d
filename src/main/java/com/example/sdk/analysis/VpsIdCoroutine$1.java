/*
 * Builds a log message tagged start with the current thread's id, using one shared INSTANCE.
 */
package com.example.sdk.analysis;

public final class VpsIdCoroutine$1 extends kotlin.jvm.internal.Lambda<java.lang.String> implements kotlin.jvm.functions.Function0<java.lang.String> {
    public static final VpsIdCoroutine$1 INSTANCE = new VpsIdCoroutine$1();

    public VpsIdCoroutine$1() {
        super(0);
    }

    @Override
    public final java.lang.String invoke() {
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        sb.append("start analysis thread id=");
        java.lang.Thread currentThread = java.lang.Thread.currentThread();
        // The id belongs to whichever thread calls invoke.
        sb.append(currentThread.getId());
        return sb.toString();
    }
}
