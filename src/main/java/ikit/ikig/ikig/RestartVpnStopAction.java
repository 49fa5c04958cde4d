package ikit.ikig.ikig;

import com.miderex.core.BaseVpnService$StartServersAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RestartVpnStopAction extends Lambda implements Function0 {
    public final BaseVpnService$StartServersAction restartHolder;

    public RestartVpnStopAction(BaseVpnService$StartServersAction startServersAction) {
        super(0);
        this.restartHolder = startServersAction;
    }

    @Override
    public Object invoke() {
        this.restartHolder.this$0.stopVpn(33);
        return Unit.INSTANCE;
    }
}
