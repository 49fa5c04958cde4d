/*
 * Adapts a Kotlin no-argument function into a Runnable for Android handlers; each run invokes the
 * function once and checks that its result is non-null.
 */
package app.core.base.common.utils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class BlockRunnable implements Runnable {
    public final Function0 block;

    public BlockRunnable(Function0 block2) {
        super();
        this.block = block2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intrinsics.checkNotNullExpressionValue((Object) this.block.invoke(), "invoke(...)");
    }
}
