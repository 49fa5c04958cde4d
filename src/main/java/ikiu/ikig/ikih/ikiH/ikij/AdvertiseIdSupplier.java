package ikiu.ikig.ikih.ikiH.ikij;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class AdvertiseIdSupplier extends ikiv_2 implements ikig {

    public static final AdvertiseIdSupplier INSTANCE = new AdvertiseIdSupplier();

    public AdvertiseIdSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        String str = DeviceInfo.cachedUuid;
        return str == null ? "no advertise id" : str;
    }

}
