package ikit.ikig.ikig;

import com.miderex.core.BaseVpnService$ApplyProxyAppsAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ChangeVpnSettingsStopAction extends Lambda implements Function0 {
    public final BaseVpnService$ApplyProxyAppsAction settingsHolder;

    public ChangeVpnSettingsStopAction(BaseVpnService$ApplyProxyAppsAction applyProxyAppsAction) {
        super(0);
        this.settingsHolder = applyProxyAppsAction;
    }

    @Override
    public Object invoke() {
        this.settingsHolder.this$0.stopVpn(33);
        return Unit.INSTANCE;
    }
}
