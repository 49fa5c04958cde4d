package app.client.core.proxy;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class CrashMessage extends ikiv_2 implements ikig {
    public static final CrashMessage INSTANCE = new CrashMessage();

    public CrashMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "crash";
    }
}
