/*
 * Builds a log message giving the milliseconds elapsed since a stored start time, measured when
 * invoke runs and not when the object is built.
 */
package ikit.ikig.ikig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class JobJoinTimeMessage extends Lambda implements Function0 {
    public final long startTime;

    public JobJoinTimeMessage(long j) {
        super(0);
        this.startTime = j;
    }

    @Override
    public final Object invoke() {
        // Example: with startTime 1000 and a current time of 1250, this yields "job join end time
        // is 250".
        return "job join end time is " + (System.currentTimeMillis() - this.startTime);
    }
}
