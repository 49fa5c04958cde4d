/*
 * Supplies an adapter-free default Gson to GsonProvider.plainGson, which ServersDeserializer uses
 * for its raw parse.
 */
package ikil.ikil.ikig;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PlainGsonFactory extends Lambda<Gson> implements Function0<Gson> {

    public static final PlainGsonFactory INSTANCE = new PlainGsonFactory();

    public PlainGsonFactory() {
        super(0);
    }

    @Override
    public Gson invoke() {
        return new Gson();
    }
}
