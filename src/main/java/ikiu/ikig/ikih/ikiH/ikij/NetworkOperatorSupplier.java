package ikiu.ikig.ikih.ikiH.ikij;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class NetworkOperatorSupplier extends ikiv_2 implements ikig {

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
