/*
 * Wraps the fixed text "forward http error" in a zero-argument Kotlin function, returning the same
 * string as ForwardHttpErrorMessage.
 */
package ikit.ikig.ikig.ikix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ForwardHttpErrorMessageAlt extends Lambda implements Function0 {
    public static final ForwardHttpErrorMessageAlt INSTANCE = new ForwardHttpErrorMessageAlt();

    public ForwardHttpErrorMessageAlt() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "forward http error";
    }
}
