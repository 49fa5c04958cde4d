/*
 * Zero-argument callback that stops the service held by an ApplyProxyAppsAction with code 33 and
 * returns Unit.
 */
package ikit.ikig.ikig;

import com.miderex.core.ApplyProxyAppsAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ChangeVpnSettingsStopAction extends Lambda<Unit> implements Function0<Unit> {
    public final ApplyProxyAppsAction settingsHolder;

    public ChangeVpnSettingsStopAction(ApplyProxyAppsAction applyProxyAppsAction) {
        super(0);
        this.settingsHolder = applyProxyAppsAction;
    }

    @Override
    public Unit invoke() {
        // The service is fetched from the holder on each call, not cached at construction.
        this.settingsHolder.getService().stopVpn(33);
        return Unit.INSTANCE;
    }
}
