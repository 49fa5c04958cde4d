/*
 * Wraps BaseVpnService.logHost on a bound service as a one-argument function that passes its
 * String argument through and returns Unit.
 */
package ikit.ikig.ikig;

import com.miderex.core.BaseVpnService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class LogHostReference extends FunctionReferenceImpl implements Function1 {
    public LogHostReference(BaseVpnService baseVpnService) {
        super(1, baseVpnService, BaseVpnService.class, "logHost", "logHost(Ljava/lang/String;)V", 0);
    }

    @Override
    public Object invoke(Object value) {
        // A non-String argument throws ClassCastException here; null reaches logHost as it is.
        String str = (String) value;
        ((BaseVpnService) this.receiver).logHost(str);
        return Unit.INSTANCE;
    }
}
