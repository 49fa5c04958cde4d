package sdkcore.internal.repository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import sdkapi.vpn.callback.listener.ActionListener;

public final class ActionListenerName extends Lambda implements Function1 {
    public static final ActionListenerName instance = new ActionListenerName();

    public ActionListenerName() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        ActionListener actionListener = (ActionListener) obj;
        String simpleName = actionListener.getClass().getSimpleName();
        return simpleName;
    }
}
