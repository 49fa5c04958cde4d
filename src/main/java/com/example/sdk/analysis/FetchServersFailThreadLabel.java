/*
 * Builds the fetch-servers-fail message with the id of the thread that calls invoke appended, so
 * the text differs from one calling thread to another.
 */
package com.example.sdk.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FetchServersFailThreadLabel extends Lambda implements Function0 {

    public static final FetchServersFailThreadLabel INSTANCE = new FetchServersFailThreadLabel();

    public FetchServersFailThreadLabel() {
        super(0);
    }

    @Override
    public Object invoke() {
        Thread $this$run = Thread.currentThread();
        return "fetchServersFail analysis thread id=" + $this$run.getId();
    }

}
