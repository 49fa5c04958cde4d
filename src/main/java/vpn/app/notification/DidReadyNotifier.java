package vpn.app.notification;

import java.util.ArrayList;
import java.util.List;

/** Tells the app once the activation server has handed out the device id (DID): runs the actions waiting for it. */
public final class DidReadyNotifier {
    public static final DidReadyNotifier instance = new DidReadyNotifier();

    private final List<Runnable> listeners = new ArrayList<>();
    private volatile boolean ready;

    public boolean isReady() {
        return ready;
    }

    /** Runs [listener] when the DID is ready (at once if it already is). */
    public void addListener(Runnable listener) {
        synchronized (listeners) {
            if (!ready) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    public void onDidReady() {
        List<Runnable> pending;
        synchronized (listeners) {
            ready = true;
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : pending) {
            listener.run();
        }
    }
}
