/*
 * Formats one output line for logging. invoke joins the first element of the command, found
 * through the handler's owner, " stdout-" and the line.
 */
package vpn.core.logging.output;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LineMessage extends Lambda<String> implements Function0<String> {
    public final LineHandler owner;
    public final String line;

    @Override
    public final String invoke() {
        StringBuilder sb = new StringBuilder();
        // first throws NoSuchElementException if the command list is empty. For example, command
        // [/bin/tool, -v] with line "up" yields "/bin/tool stdout-up".
        sb.append((String) CollectionsKt.first(this.owner.owner.this$1.command));
        sb.append(" stdout-");
        sb.append(this.line);
        return sb.toString();
    }

    public LineMessage(LineHandler owner, String line) {
        super(0);
        this.owner = owner;
        this.line = line;
    }
}
