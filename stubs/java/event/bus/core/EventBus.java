// Stand-in for AndroidEventBus (org.simple:androideventbus, not served; used here under renamed packages): delivers a
// posted event to the @Subscriber methods of registered objects whose one parameter accepts it, on the main thread.
package event.bus.core;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import message.bus.core.Subscriber;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private static final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscriber.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    mainHandler.post(() -> {
                        try {
                            method.invoke(subscriber, event);
                        } catch (ReflectiveOperationException e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        }
    }
}
