// Stand-in for AndroidEventBus under its second renamed name (getInstance() = the default bus, see event.bus.core.EventBus).
package message.bus.core;

import event.bus.core.EventBus;

public class BufferPool extends EventBus {
    private static final BufferPool INSTANCE = new BufferPool();

    public static BufferPool getInstance() {
        return INSTANCE;
    }
}
