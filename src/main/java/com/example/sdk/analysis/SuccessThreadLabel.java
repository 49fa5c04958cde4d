package com.example.sdk.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Log message for the success step with the id of the thread calling invoke.
 */
public final class SuccessThreadLabel extends Lambda implements Function0 {

    public static final SuccessThreadLabel INSTANCE = new SuccessThreadLabel();

    public SuccessThreadLabel() {
        super(0);
    }

    @Override
    public Object invoke() {
        Thread $this$run = Thread.currentThread();
        return "success analysis thread id=" + $this$run.getId();
    }

}
