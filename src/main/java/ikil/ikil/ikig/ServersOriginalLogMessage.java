/*
 * Message supplier whose invoke() returns the raw JSON text that ServersDeserializer received,
 * before any splitting, after a fixed label.
 */
package ikil.ikil.ikig;

import com.google.gson.JsonElement;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ServersOriginalLogMessage extends Lambda<Object> implements Function0<Object> {

    public final JsonElement json;

    public ServersOriginalLogMessage(JsonElement json) {
        super(0);
        this.json = json;
    }

    @Override
    public Object invoke() {
        return "original text is=" + json.toString();
    }
}
