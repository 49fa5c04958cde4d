/*
 * Zero-argument lambda returning DeviceInfo.cachedNetworkOperator as read at invoke time, or
 * "100000" while that static field is still null.
 */
package ikiu.ikig.ikih.ikiH.ikij;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NetworkOperatorSupplier extends Lambda implements Function0 {

    public static final NetworkOperatorSupplier INSTANCE = new NetworkOperatorSupplier();

    public NetworkOperatorSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        String str = DeviceInfo.cachedNetworkOperator;
        return str == null ? "100000" : str;
    }

}
