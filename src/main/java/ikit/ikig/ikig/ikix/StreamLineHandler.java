/*
 * Handles one output line: after a Kotlin null check it builds a StreamLineMessage from this
 * handler and the line, then returns Unit. The handler keeps its StreamLineOwner so the message
 * can reach the command through it.
 */
package ikit.ikig.ikig.ikix;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class StreamLineHandler extends Lambda implements Function1 {
    public final StreamLineOwner owner;

    @Override
    public Object invoke(Object p1) {
        String line = (String) p1;
        Intrinsics.checkNotNullParameter(line, "it");
        new StreamLineMessage(this, line);
        return Unit.INSTANCE;
    }

    public StreamLineHandler(StreamLineOwner owner) {
        super(1);
        this.owner = owner;
    }
}
