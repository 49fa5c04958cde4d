package ikit.ikig.ikig.ikix;

import ikio.ikiI.ikii.ikiu_2;
import ikio.ikiI.ikij.ikiv_2;
import ikio.ikiz_2;

public final class NoopStreamLineAction extends ikiv_2 implements ikiu_2 {
    public static final NoopStreamLineAction INSTANCE = new NoopStreamLineAction();

    public NoopStreamLineAction() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        ikio.ikiI.ikij.ikiu_2.ikii((String) p1, "it");
        return ikiz_2.ikig;
    }
}
