/*
 * Shared single instance of a zero-argument Kotlin function that does nothing and returns Unit;
 * MessageDialog uses it as its default onDismiss action.
 */
package ikil.ikiq.ikij.ikim.ikij;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    public final void execute() {
    }

    @Override
    public Unit invoke() {
        this.execute();
        return Unit.INSTANCE;
    }
}
