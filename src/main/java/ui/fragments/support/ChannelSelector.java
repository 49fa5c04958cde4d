package ui.fragments.support;

// A fragment that the task queue can ask for its transition timing.
public interface ChannelSelector {

    Delegate getSupportDelegate();

    interface Delegate {
        // Milliseconds the fragment's exit transition lasts.
        long getTimeout();
    }
}
