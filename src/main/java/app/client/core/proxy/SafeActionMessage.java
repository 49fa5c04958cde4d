package app.client.core.proxy;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class SafeActionMessage extends ikiv_2 implements ikig {
    public static final SafeActionMessage INSTANCE = new SafeActionMessage();

    public SafeActionMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "safe action";
    }
}
