/*
 * Posts itself to a Handler on the main looper; when the delay ends it calls its listener's
 * onTimeout on the main thread.
 */
package app.core.feature.activation.data;

import android.os.Handler;
import android.os.Looper;

public class DelayedTask implements Runnable {

    public long delayMillis = 5000L; // 默认5000毫秒

    public Listener listener;

    public DelayedTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 延时结束后通知调用者
        if (listener != null) {
            listener.onTimeout();
        }
    }

    /**
     * 外部调用本方法 那么本方法就会在delayMillis毫秒后 于主线程发起回调
     */
    public void schedule() {
        // Each call creates a new Handler and posts this same Runnable again. Nothing here removes
        // a pending post, so two calls produce two timeouts.
        new Handler(Looper.getMainLooper()).postDelayed(this, delayMillis);
    }

    public interface Listener {
        void onTimeout();
    }
}
