/*
 * Builds a log message tagged userStop with the current thread's id, through one shared INSTANCE.
 */
package com.example.sdk.analysis;

public final class UserStopCoroutine$1 extends kotlin.jvm.internal.Lambda<java.lang.String> implements kotlin.jvm.functions.Function0<java.lang.String> {
    public static final UserStopCoroutine$1 INSTANCE = new UserStopCoroutine$1();

    public UserStopCoroutine$1() {
        super(0);
    }

    @Override
    public final java.lang.String invoke() {
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        sb.append("userStop analysis thread id=");
        java.lang.Thread currentThread = java.lang.Thread.currentThread();
        // The thread id is taken when invoke runs, not when INSTANCE is created.
        sb.append(currentThread.getId());
        return sb.toString();
    }
}
