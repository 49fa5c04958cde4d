/*
 * Zero-argument lambda returning whatever DeviceInfo.cachedUuid holds at the moment of invoke, or
 * the text "no advertise id" when getUuid has not yet stored an id.
 */
package ikiu.ikig.ikih.ikiH.ikij;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdvertiseIdValueSupplier extends Lambda implements Function0 {

    public static final AdvertiseIdValueSupplier INSTANCE = new AdvertiseIdValueSupplier();

    public AdvertiseIdValueSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        String str = DeviceInfo.cachedUuid;
        return str == null ? "no advertise id" : str;
    }

}
