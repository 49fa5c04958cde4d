package lib.app.common.util.io;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background runner of the feedback upload: a single worker thread, delayed runs posted from the main looper. */
public final class TaskRunner {
    public static final TaskRunner runner = new TaskRunner();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void postDelayed(String tag, Runnable task, long delayMillis) {
        handler.postDelayed(() -> executor.execute(task), delayMillis);
    }
}
