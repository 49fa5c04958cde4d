/*
 * Message supplier whose invoke() renders the split AllServers2 result as text.
 * ServersDeserializer creates one after building its result, and String.valueOf prints a null
 * result as null.
 */
package ikil.ikil.ikig;

import com.miderex.sdk.connection.model.AllServers2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ServersLogMessage extends Lambda<Object> implements Function0<Object> {

    public final AllServers2 allServers2;

    public ServersLogMessage(AllServers2 allServers2) {
        super(0);
        this.allServers2 = allServers2;
    }

    @Override
    public Object invoke() {
        return "infinite loop? allServers2=" + String.valueOf(allServers2);
    }
}
