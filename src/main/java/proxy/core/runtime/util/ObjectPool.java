/*
 * Holds a thread-safe queue of prebuilt objects. The constructor calls fill, which makes a new
 * queue and adds the given number of instances from the subclass's create. create therefore runs
 * during the superclass constructor, before the subclass's own fields are set.
 */
package proxy.core.runtime.util;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ObjectPool<T> {
    public ConcurrentLinkedQueue<T> items;

    public abstract T create();

    public ObjectPool(int i) {
        fill(i);
    }

    /**
     * fill replaces the queue rather than adding to it, and a count of zero or less leaves it
     * empty.
     */
    public final void fill(int i) {
        this.items = new ConcurrentLinkedQueue<>();
        for (int i2 = 0; i2 < i; i2++) {
            this.items.add(create());
        }
    }
}
