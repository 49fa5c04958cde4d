/*
 * Accepts one line of text, does nothing with it and returns Unit. The cast to String and the
 * Kotlin null check mean a null or non-String argument throws instead of being ignored.
 */
package ikit.ikig.ikig.ikix;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class NoopStreamLineAction extends Lambda implements Function1 {
    public static final NoopStreamLineAction INSTANCE = new NoopStreamLineAction();

    public NoopStreamLineAction() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        Intrinsics.checkNotNullParameter((String) p1, "it");
        return Unit.INSTANCE;
    }
}
