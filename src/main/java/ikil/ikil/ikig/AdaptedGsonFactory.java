/*
 * Builds the Gson held lazily by GsonProvider.gsonWithAdapters, adding the lenient boolean reader
 * and the server-splitting reader for AllServers2.
 */
package ikil.ikil.ikig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miderex.sdk.connection.model.AllServers2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdaptedGsonFactory extends Lambda<Gson> implements Function0<Gson> {

    public static final AdaptedGsonFactory INSTANCE = new AdaptedGsonFactory();

    public AdaptedGsonFactory() {
        super(0);
    }

    @Override
    public Gson invoke() {
        // The server reader gets the plain Gson, which has neither adapter, so its inner parse
        // never comes back into itself.
        return new GsonBuilder()
                .registerTypeAdapter(boolean.class, new GsonProvider.LenientBooleanAdapter())
                .registerTypeAdapter(
                        AllServers2.class,
                        new GsonProvider.ServersDeserializer(GsonProvider.plainGson.getValue())
                )
                .create();
    }
}
