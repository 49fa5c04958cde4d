package ikiu.ikig.ikih.ikiH.ikij;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiu_2;
import ikio.ikiI.ikij.ikiv_2;

public final class ThreadIdSupplier extends ikiv_2 implements ikig {

    public static final ThreadIdSupplier INSTANCE = new ThreadIdSupplier();

    public ThreadIdSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        Thread currentThread = Thread.currentThread();
        ikiu_2.ikih((Object) currentThread, "Thread.currentThread()");
        return "thread id=" + currentThread.getId();
    }

}
