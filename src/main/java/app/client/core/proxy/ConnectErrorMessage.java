package app.client.core.proxy;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class ConnectErrorMessage extends ikiv_2 implements ikig {
    public static final ConnectErrorMessage INSTANCE = new ConnectErrorMessage();

    public ConnectErrorMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "connect error";
    }
}
