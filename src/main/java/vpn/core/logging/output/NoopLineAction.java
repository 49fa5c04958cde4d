package vpn.core.logging.output;

import ikio.ikiI.ikii.ikiu_2;
import ikio.ikiI.ikij.ikiv_2;
import ikio.ikiz_2;

public final class NoopLineAction extends ikiv_2 implements ikiu_2 {
    public static final NoopLineAction INSTANCE = new NoopLineAction();

    public NoopLineAction() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        ikio.ikiI.ikij.ikiu_2.ikii((String) p1, "it");
        return ikiz_2.ikig;
    }
}
