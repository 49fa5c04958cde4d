package ikit.ikig.ikig.ikix;

import ikio.ikiB.ikiE;
import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class StreamLineMessage extends ikiv_2<String> implements ikig<String> {
    public final StreamLineHandler owner;
    public final String line;

    @Override
    public final String invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append((String) ikiE.ikih(this.owner.owner.this$1.command, 0));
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
