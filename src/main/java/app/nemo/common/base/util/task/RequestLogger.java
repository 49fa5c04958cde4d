package app.nemo.common.base.util.task;

import android.os.Handler;
import android.os.HandlerThread;

/** Runs network bookkeeping (timing reports) on a background thread; priority is advisory. */
public class RequestLogger {
    private static Handler handler;

    public static synchronized void post(int priority, Runnable task) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("nemo-request-log");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(task);
    }
}
