package app.client.core.proxy;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class CloseSocketErrorMessage extends ikiv_2 implements ikig {
    public static final CloseSocketErrorMessage INSTANCE = new CloseSocketErrorMessage();

    public CloseSocketErrorMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "close socket error";
    }
}
