package app.core.logic.manager;

public final class CallbackRunnable implements Runnable {
    public final ikio.ikiI.ikii.ikig action;

    public CallbackRunnable(ikio.ikiI.ikii.ikig action) {
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
