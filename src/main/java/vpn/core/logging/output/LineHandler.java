package vpn.core.logging.output;

import ikio.ikiI.ikii.ikiu_2;
import ikio.ikiI.ikij.ikiv_2;
import ikio.ikiz_2;

public final class LineHandler extends ikiv_2 implements ikiu_2 {
    public final LineOwner owner;

    @Override
    public Object invoke(Object p1) {
        String line = (String) p1;
        ikio.ikiI.ikij.ikiu_2.ikii(line, "it");
        new LineMessage(this, line);
        return ikiz_2.ikig;
    }

    public LineHandler(LineOwner owner) {
        super(1);
        this.owner = owner;
    }
}
