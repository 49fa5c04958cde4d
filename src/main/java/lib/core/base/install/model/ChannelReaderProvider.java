package lib.core.base.install.model;

import java.util.List;

/** Extra channel readers supplied by the host app. */
public interface ChannelReaderProvider {
    List<ChannelReader> get();
}
