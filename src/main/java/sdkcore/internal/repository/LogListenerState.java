/*
 * Lazily builds a debug line showing the repository's connection listener. The value is read when
 * the function is invoked, not when it is constructed, so it shows the state at logging time.
 */
package sdkcore.internal.repository;

import com.miderex.sdk.VpnRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogListenerState extends Lambda implements Function0 {
    public final VpnRepository repository;

    public LogListenerState(VpnRepository vpnRepository) {
        super(0);
        this.repository = vpnRepository;
    }

    @Override
    public Object invoke() {
        return "hasConnectionListener=" + this.repository.getConnectionListener();
    }
}
