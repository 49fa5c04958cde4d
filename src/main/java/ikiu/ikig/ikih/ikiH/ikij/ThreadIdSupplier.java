/*
 * Lambda that formats the id of the calling thread as thread id=<n>. The id is read at invoke
 * time, not at construction, so the shared INSTANCE reports whichever thread invokes it.
 */
package ikiu.ikig.ikih.ikiH.ikij;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ThreadIdSupplier extends Lambda implements Function0 {

    public static final ThreadIdSupplier INSTANCE = new ThreadIdSupplier();

    public ThreadIdSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        Thread currentThread = Thread.currentThread();
        Intrinsics.checkNotNullExpressionValue((Object) currentThread, "Thread.currentThread()");
        return "thread id=" + currentThread.getId();
    }

}
