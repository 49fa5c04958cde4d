/*
 * Lazily builds a debug line naming a broadcast action and listing which listeners on the
 * repository will receive it, with each listener shown by class name through ActionListenerName.
 */
package sdkcore.internal.repository;

import com.miderex.sdk.VpnRepository;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import client.vpn.sdk.exposed.VpnEventListener;

public final class BroadcastActionLog extends Lambda<String> implements Function0<String> {
    public final VpnRepository repository;
    public final String $action;

    public BroadcastActionLog(VpnRepository vpnRepository, String action) {
        super(0);
        this.repository = vpnRepository;
        this.$action = action;
    }

    @Override
    public final String invoke() {
        // substringAfterLast with the action itself as the fallback keeps only the text after the
        // final dot, so "a.b.CONNECTED" becomes "CONNECTED", and an action with no dot stays
        // whole.
        StringBuilder append = new StringBuilder().append("broadcastListener action=").append(StringsKt.substringAfterLast(this.$action, ".", this.$action)).append(" to listeners->");
        // If this list is null, the message ends with the text "null", because StringBuilder
        // appends a null String that way.
        List<VpnEventListener> list = this.repository.broadcastListeners;
        // Listener class names joined by spaces
        return append.append(list != null ? SequencesKt.joinToString(SequencesKt.asSequence(list.iterator()), " ", "", "", -1, "...", ActionListenerName.instance) : null).toString();
    }
}
