/*
 * Gathers shared helpers: a single-thread executor exposed as a coroutine dispatcher, a
 * main-looper handler for delayed blocks, index-clamped sublists and click debouncing. The
 * dispatcher and the handler are each built once in the static initializer and shared by all
 * callers.
 */
package app.core.base.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Tools {
    /**
     * Backed by one thread, so work dispatched here never runs in parallel.
     */
    public static final ExecutorCoroutineDispatcher dispatcher;
    public static final Handler mainHandler;

    public static final ExecutorCoroutineDispatcher getDispatcher() {
        return dispatcher;
    }

    public static final void postDelayed(long j, final Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        // Runs the block on the main thread after j milliseconds, wrapped so that the handler can
        // accept it as a Runnable.
        mainHandler.postDelayed(new BlockRunnable(block), j);
    }

    // 下标越界时截取到列表的有效范围内
    public static final <T> List<T> safeSubList(List<? extends T> $this$safeSubList, int fromIndex, int toIndex) {
        Intrinsics.checkNotNullParameter($this$safeSubList, "$this$safeSubList");
        // Example: with size 5, from -2 and to 9 give end 5 and start 0, the whole list, while
        // from 7 and to 3 give start 3 and end 3, an empty list; the result is a view backed by
        // the input.
        int end = Math.max(0, Math.min($this$safeSubList.size(), toIndex));
        int start = Math.min(Math.max(0, fromIndex), end);
        return (List<T>) $this$safeSubList.subList(start, end);
    }

    // 1秒内的重复点击会被忽略
    public static final View.OnClickListener debounceClick(final Function0<Unit> onClick) {
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        return new View.OnClickListener() {
            // Kept per listener, so each returned listener debounces on its own; the initial 0
            // lets the first click through.
            public long lastClickTime;

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    onClick.invoke();
                    // The time is taken after onClick returns, so a slow handler extends the
                    // ignored window.
                    this.lastClickTime = System.currentTimeMillis();
                    return;
                }
                // Mask 12 clears both report and force, so this message appears only in debug
                // mode.
                LogUtil.log$default(LogUtil.instance, "tools", "click too fast, return", false, false, 12, null);
            }
        };
    }

    static {
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        Intrinsics.checkNotNullExpressionValue(threadPool, "Executors.newSingleThreadExecutor()");
        dispatcher = ExecutorsKt.from(threadPool);
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
