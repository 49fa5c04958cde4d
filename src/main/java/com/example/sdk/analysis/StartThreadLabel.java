/*
 * Builds the start-event message with the id of the thread that calls invoke appended, so the text
 * differs from one calling thread to another.
 */
package com.example.sdk.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartThreadLabel extends Lambda implements Function0 {

    public static final StartThreadLabel INSTANCE = new StartThreadLabel();

    public StartThreadLabel() {
        super(0);
    }

    @Override
    public Object invoke() {
        Thread $this$run = Thread.currentThread();
        return "start analysis thread id=" + $this$run.getId();
    }

}
