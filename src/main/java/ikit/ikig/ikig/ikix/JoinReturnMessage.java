package ikit.ikig.ikig.ikix;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class JoinReturnMessage extends ikiv_2 implements ikig {
    public static final JoinReturnMessage INSTANCE = new JoinReturnMessage();

    public JoinReturnMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "tun2socks job.join() return";
    }
}
