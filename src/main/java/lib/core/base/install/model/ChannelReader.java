package lib.core.base.install.model;

/** Reads a channel value by key; named for logging. */
public interface ChannelReader {
    String read(String key);

    String getName();
}
