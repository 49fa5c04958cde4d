package ui.fragments.support.queue;

import androidx.fragment.app.FragmentManager;

public abstract class Task {

    /**
     * TaskQueue treats types 1, 3 and 4 specially; any other value is handled as a plain task.
     */
    public int type = 0;
    /**
     * Type 1 tasks need this to look up the selected channel when scheduled.
     */
    public FragmentManager fragmentManager;
    // Milliseconds the queue waits after running this task before it moves on.
    public long delay = 0;

    public Task() {

    }

    public Task(int type) {
        this.type = type;
    }

    public Task(int type, FragmentManager manager) {
        this(type);
        this.fragmentManager = manager;
    }

    public abstract void run();
}
