package app.core.logic;

public final class InvokeRunnable implements Runnable {
    public final ikio.ikiI.ikii.ikig action;

    public InvokeRunnable(ikio.ikiI.ikii.ikig action) {
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
