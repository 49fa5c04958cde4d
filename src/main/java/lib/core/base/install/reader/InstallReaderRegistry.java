/*
 * Builds a new list on each call, with the default channel reader first and then any readers from
 * the configured provider in their given order. A null provider, or a null or empty list, leaves
 * just the default reader.
 */
package lib.core.base.install.reader;

import java.util.ArrayList;
import java.util.List;

import framework.module.service.registry.ServiceRegistry;
import lib.core.base.install.config.InstallConfig;
import lib.core.base.install.model.ChannelReader;
import lib.core.base.install.model.ChannelReaderProvider;

public class InstallReaderRegistry {

    public static List<ChannelReader> getReaders() {
        // Requires InstallConfig to be registered with the service registry before the first call.
        ChannelReaderProvider readerProvider = ServiceRegistry.getService(InstallConfig.class)
                .getAdInfo();
        List<ChannelReader> readers = new ArrayList<>();
        readers.add(DefaultReaderProvider.getInstance().getChannelReader());
        if (readerProvider != null) {
            List<ChannelReader> extraReaders = readerProvider.get();
            if (extraReaders != null && !extraReaders.isEmpty()) {
                readers.addAll(extraReaders);
            }
        }
        return readers;
    }
}
