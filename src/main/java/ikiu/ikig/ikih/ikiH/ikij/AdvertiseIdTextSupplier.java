package ikiu.ikig.ikih.ikiH.ikij;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class AdvertiseIdTextSupplier extends ikiv_2 implements ikig {

    public static final AdvertiseIdTextSupplier INSTANCE = new AdvertiseIdTextSupplier();

    public AdvertiseIdTextSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        String str = DeviceInfo.cachedUuid;
        return str == null ? "no advertise id" : str;
    }

}
