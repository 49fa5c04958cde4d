/*
 * Wraps BaseVpnService.insertHost on one bound service as a three-argument function. invoke casts
 * its arguments to two Strings and a List, rejects any null, calls insertHost, and returns Unit
 * because the target returns void.
 */
package ikit.ikig.ikig;

import com.miderex.core.BaseVpnService;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InsertHostReference extends FunctionReferenceImpl implements Function3 {
    public InsertHostReference(BaseVpnService baseVpnService) {
        // Arity 3 and the void signature match insertHost; the service becomes the receiver that
        // invoke calls.
        super(3, baseVpnService, BaseVpnService.class, "insertHost",
                "insertHost(Ljava/lang/String;Ljava/lang/String;Ljava/util/List;)V", 0);
    }

    @Override
    public Object invoke(Object first, Object second, Object third) {
        String str = (String) first;
        String str2 = (String) second;
        List list = (List) third;
        // Each null is reported by its position label, p1 to p3, and stops the call before
        // insertHost runs.
        Intrinsics.checkNotNullParameter(str, "p1");
        Intrinsics.checkNotNullParameter(str2, "p2");
        Intrinsics.checkNotNullParameter(list, "p3");
        ((BaseVpnService) this.receiver).insertHost(str, str2, list);
        return Unit.INSTANCE;
    }
}
