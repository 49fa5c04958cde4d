/*
 * Handles one output line: it rejects null through Kotlin's check, builds a LineMessage from this
 * handler and the line, and returns Unit. The LineOwner field gives the message its path to the
 * command.
 */
package vpn.core.logging.output;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class LineHandler extends Lambda implements Function1 {
    public final LineOwner owner;

    @Override
    public Object invoke(Object p1) {
        String line = (String) p1;
        Intrinsics.checkNotNullParameter(line, "it");
        new LineMessage(this, line);
        return Unit.INSTANCE;
    }

    public LineHandler(LineOwner owner) {
        super(1);
        this.owner = owner;
    }
}
