/*
 * Formats one output line for logging. invoke takes the first element of the command, reached
 * through the handler's owner, then adds " stdout-" and the line.
 */
package ikit.ikig.ikig.ikix;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StreamLineMessage extends Lambda<String> implements Function0<String> {
    public final StreamLineHandler owner;
    public final String line;

    @Override
    public final String invoke() {
        StringBuilder sb = new StringBuilder();
        // CollectionsKt.first throws NoSuchElementException when the command is empty. For
        // example, command [/lib/x, -p, 1] with line "ok" gives "/lib/x stdout-ok".
        sb.append((String) CollectionsKt.first(this.owner.owner.this$1.command));
        sb.append(" stdout-");
        sb.append(this.line);
        return sb.toString();
    }

    public StreamLineMessage(StreamLineHandler owner, String line) {
        super(0);
        this.owner = owner;
        this.line = line;
    }
}
