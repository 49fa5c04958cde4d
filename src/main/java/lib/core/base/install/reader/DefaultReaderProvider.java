/*
 * Lazily creates one shared provider holding a ChannelReader named "ATV", which resolves a key
 * with ChannelLookup and decodes the result with ChannelDecoder. InstallReaderRegistry puts this
 * reader first in its list.
 */
package lib.core.base.install.reader;

import lib.core.base.install.model.ChannelReader;
import lib.core.base.install.model.InstallHandler;
import lib.core.base.install.reader.api.ChannelSupplier;
import lib.core.base.install.util.ChannelDecoder;
import lib.core.base.install.util.ChannelLookup;

public class DefaultReaderProvider implements ChannelSupplier {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile DefaultReaderProvider INSTANCE;
    public ChannelReader channelReader = new ChannelReader() {
        @Override
        public String read(String key) {
            return ChannelDecoder.decode(ChannelLookup.lookup(key));
        }

        @Override
        public String getName() {
            return "ATV";
        }
    };

    public static DefaultReaderProvider getInstance() {
        if (INSTANCE == null) {
            synchronized (DefaultReaderProvider.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DefaultReaderProvider();
                }
            }
        }
        return INSTANCE;
    }

    public DefaultReaderProvider() {
        new InstallHandler() {};
    }

    public ChannelReader getChannelReader() {
        return channelReader;
    }
}
