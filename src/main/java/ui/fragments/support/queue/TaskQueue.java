package ui.fragments.support.queue;

import android.os.Handler;
import android.os.Looper;

import ui.fragments.support.ChannelLookup;
import ui.fragments.support.ChannelSelector;

import java.util.LinkedList;
import java.util.Queue;

public class TaskQueue {

    public Handler handler;
    /**
     * The head is the task that has run and is waiting out its delay. It is removed only when that
     * delay ends.
     */
    public Queue<Task> queue = new LinkedList<>();

    public TaskQueue(Handler handler) {
        this.handler = handler;
    }

    public final void schedule(Task task) {
        // Type 1 tasks take their delay from the delegate of the selected channel, or 300 ms without one.
        if (task.type == 1) {
            ChannelSelector selector = ChannelLookup.getChannel(task.fragmentManager);
            // This overwrites any delay set on the task. For example, a delegate timeout of 500
            // holds the queue for 500 ms.
            task.delay = selector == null ? 300 : selector.getSupportDelegate().getTimeout();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Polling only after the delay keeps later tasks waiting until the current one's
                // delay has passed.
                queue.poll();
                runNext();
            }
        }, task.delay);

    }

    public final boolean isBlocked(Task from) {

        // A type 3 task is dropped while a type 1 task is at the head of the queue.
        if (from.type == 3) {
            Task task = queue.peek();
            return task != null && task.type == 1;
        }

        return false;
    }

    public final void enqueue(Task task) {
        queue.add(task);
        // Only a task added to an empty queue starts the chain. Later tasks are started by the
        // delayed poll of the one before.
        if (queue.size() == 1) {
            runNext();
        }
    }

    public final void runNext() {
        if (queue.isEmpty()) {
            return;
        }

        Task task = queue.peek();
        task.run();
        // If run() throws, schedule is skipped and the task stays at the head, so no later task is
        // started.
        schedule(task);
    }


    public void dispatch(final Task task) {

        if (isBlocked(task)) {
            return;
        }

        // Type 4 tasks run at once when nothing is queued and the caller is on the main thread.
        if (task.type == 4 && queue.isEmpty() && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            // Enqueueing goes through the handler, the same one that posts the delayed poll, so
            // queue changes happen on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    enqueue(task);
                }
            });

        }
    }
}
