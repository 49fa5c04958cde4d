/*
 * Shared single instance of a one-argument Kotlin function that takes a Throwable, rejects null
 * and otherwise ignores it; invoke passes the argument to handle and returns Unit.
 */
package app.platform.vpn.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpThrowableAction extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public static final NoOpThrowableAction INSTANCE = new NoOpThrowableAction();

    public NoOpThrowableAction() {
        super(1);
    }

    public final void handle(Throwable it) {
        // Throws if the Throwable is null; that check is the only effect of a call.
        Intrinsics.checkNotNullParameter(it, "it");
    }

    @Override
    public Unit invoke(Throwable throwable) {
        this.handle(throwable);
        return Unit.INSTANCE;
    }
}
