/*
 * Lazy initializer that returns a new Gson JsonParser, so RemoteOperationParser builds its single
 * shared parser only on first use.
 */
package app.logic.feature.config.remote;

import com.google.gson.JsonParser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class JsonParserInit extends Lambda<JsonParser> implements Function0<JsonParser> {
    public static final JsonParserInit INSTANCE = new JsonParserInit();

    public JsonParserInit() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final JsonParser invoke() {
        return new JsonParser();
    }
}
