/*
 * Holds one process-wide session id, empty until start runs. Each start call replaces it with the
 * first 16 characters of a KeyCodec-encoded random UUID.
 */
package vpn.sdk.core.analysis.track;

import java.util.UUID;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import proxy.core.runtime.util.KeyCodec;

public final class ApiSession {
    public static final String DEFAULT_VALUE = "";
    public static String sessionId = "";
    public static final ApiSession INSTANCE = new ApiSession();

    public final void start() {
        KeyCodec keyCodec = KeyCodec.INSTANCE;
        String string = UUID.randomUUID().toString();
        // StringsKt.take returns the whole string if the encoded form is shorter than 16
        // characters.
        sessionId = StringsKt.take(keyCodec.encode(string), 16);
        Function0<Object> sessionInfo = new Function0<Object>() {
            @Override
            public final Object invoke() {
                return "api start sessionId=" + sessionId;
            }
        };
    }

    private ApiSession() {
    }
}
