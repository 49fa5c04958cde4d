/*
 * Wraps BaseVpnService.getHost on one service instance as a two-argument function. invoke casts
 * both arguments to String, rejects nulls, then calls getHost on the bound receiver and returns
 * its List.
 */
package ikit.ikig.ikig;

import com.miderex.core.BaseVpnService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class GetHostReference extends FunctionReferenceImpl implements Function2 {
    public GetHostReference(BaseVpnService baseVpnService) {
        // The name and JVM signature describe the referenced method, and the service passed here
        // becomes this.receiver, which invoke calls.
        super(2, baseVpnService, BaseVpnService.class, "getHost",
                "getHost(Ljava/lang/String;Ljava/lang/String;)Ljava/util/List;", 0);
    }

    @Override
    public Object invoke(Object first, Object second) {
        String str = (String) first;
        String str2 = (String) second;
        // A null argument throws here, labelled p1 or p2, before getHost runs; a non-String
        // argument already failed at the cast.
        Intrinsics.checkNotNullParameter(str, "p1");
        Intrinsics.checkNotNullParameter(str2, "p2");
        return ((BaseVpnService) this.receiver).getHost(str, str2);
    }
}
