/*
 * Predicate that keeps only non-empty strings. HostsParser needs it because splitting "a  b" on
 * spaces yields "a", "" and "b".
 */
package proxy.core.dns.client;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NonEmptyFilter extends Lambda implements Function1 {

    public static final NonEmptyFilter INSTANCE = new NonEmptyFilter();

    public NonEmptyFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        String it = (String) o;
        Intrinsics.checkNotNullParameter(it, "it");
        return it.length() > 0;
    }
}
