/*
 * Shared single instance of a one-argument Kotlin function that takes an Integer index and ignores
 * it; MessageDialog uses it as its default click handler.
 */
package ikil.ikiq.ikij.ikim.ikij;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IndexClickAction extends Lambda<Unit> implements Function1<Integer, Unit> {
    public static final IndexClickAction INSTANCE = new IndexClickAction();

    public IndexClickAction() {
        super(1);
    }

    public final void onIndexClick(int index) {
    }

    @Override
    public Unit invoke(Integer index) {
        this.onIndexClick(index);
        return Unit.INSTANCE;
    }
}
