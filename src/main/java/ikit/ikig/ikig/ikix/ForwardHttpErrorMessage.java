package ikit.ikig.ikig.ikix;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class ForwardHttpErrorMessage extends ikiv_2 implements ikig {
    public static final ForwardHttpErrorMessage INSTANCE = new ForwardHttpErrorMessage();

    public ForwardHttpErrorMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "forward http error";
    }
}
