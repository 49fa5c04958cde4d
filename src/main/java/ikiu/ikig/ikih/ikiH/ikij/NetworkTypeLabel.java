package ikiu.ikig.ikih.ikiH.ikij;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class NetworkTypeLabel extends ikiv_2 implements ikig {

    public final Integer networkType;

    public NetworkTypeLabel(Integer num) {
        super(0);
        this.networkType = num;
    }

    @Override
    public Object invoke() {
        return "networkType=" + networkType;
    }

}
