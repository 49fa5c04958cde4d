package ikit.ikig.ikig.ikix;

import ikio.ikiI.ikii.ikiu_2;
import ikio.ikiI.ikij.ikiv_2;
import ikio.ikiz_2;

public final class StreamLineHandler extends ikiv_2 implements ikiu_2 {
    public final StreamLineOwner owner;

    @Override
    public Object invoke(Object p1) {
        String line = (String) p1;
        ikio.ikiI.ikij.ikiu_2.ikii(line, "it");
        new StreamLineMessage(this, line);
        return ikiz_2.ikig;
    }

    public StreamLineHandler(StreamLineOwner owner) {
        super(1);
        this.owner = owner;
    }
}
