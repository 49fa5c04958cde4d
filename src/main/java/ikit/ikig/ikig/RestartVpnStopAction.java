/*
 * Zero-argument callback that stops the service of a StartServersAction with code 33 and returns
 * Unit.
 */
package ikit.ikig.ikig;

import com.miderex.core.StartServersAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RestartVpnStopAction extends Lambda<Unit> implements Function0<Unit> {
    public final StartServersAction restartHolder;

    public RestartVpnStopAction(StartServersAction startServersAction) {
        super(0);
        this.restartHolder = startServersAction;
    }

    @Override
    public Unit invoke() {
        // The service is read from the holder at call time, not captured when the callback is
        // built.
        this.restartHolder.getService().stopVpn(33);
        return Unit.INSTANCE;
    }
}
