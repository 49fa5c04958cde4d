/*
 * Builds the tries-event message with the id of the thread that calls invoke appended, so the text
 * differs from one calling thread to another.
 */
package com.example.sdk.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TriesThreadLabel extends Lambda implements Function0 {

    public static final TriesThreadLabel INSTANCE = new TriesThreadLabel();

    public TriesThreadLabel() {
        super(0);
    }

    @Override
    public Object invoke() {
        Thread $this$run = Thread.currentThread();
        return "tries analysis thread id=" + $this$run.getId();
    }

}
