package lib.core.base.install.reader.api;

import lib.core.base.install.model.ChannelReader;

/** Supplies the channel reader of the default install reader. */
public interface ChannelSupplier {
    ChannelReader getChannelReader();
}
