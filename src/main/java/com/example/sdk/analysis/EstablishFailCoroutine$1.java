/*
 * Builds a log message tagged fetchServersFail with the current thread's id, using one shared
 * INSTANCE.
 */
package com.example.sdk.analysis;

public final class EstablishFailCoroutine$1 extends kotlin.jvm.internal.Lambda<java.lang.String> implements kotlin.jvm.functions.Function0<java.lang.String> {
    public static final EstablishFailCoroutine$1 INSTANCE = new EstablishFailCoroutine$1();

    public EstablishFailCoroutine$1() {
        super(0);
    }

    @Override
    public final java.lang.String invoke() {
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        sb.append("fetchServersFail analysis thread id=");
        java.lang.Thread currentThread = java.lang.Thread.currentThread();
        // The thread is read at call time, so the message names the thread that actually ran it.
        sb.append(currentThread.getId());
        return sb.toString();
    }
}
