/*
 * Wraps the fixed text "forward http error" in a zero-argument Kotlin function. The shared
 * INSTANCE returns that string on every invoke.
 */
package ikit.ikig.ikig.ikix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ForwardHttpErrorMessage extends Lambda implements Function0 {
    public static final ForwardHttpErrorMessage INSTANCE = new ForwardHttpErrorMessage();

    public ForwardHttpErrorMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "forward http error";
    }
}
