/*
 * A Kotlin one-argument function that turns a boxed Integer into decimal text, so 250 gives "250"
 * and null gives "null".
 */
package sdkcore.internal.repository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IntToString extends Lambda implements Function1 {
    public static final IntToString instance = new IntToString();

    public IntToString() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        return String.valueOf((Integer) value);
    }
}
