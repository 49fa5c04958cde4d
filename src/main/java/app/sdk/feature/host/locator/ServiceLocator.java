/*
 * Resolves interface implementations from ServiceRegistry and fails fast when one is missing, so
 * callers never receive null.
 */
package app.sdk.feature.host.locator;

import framework.module.service.registry.ServiceRegistry;

public class ServiceLocator {
    public static <T> void checkImpl(T t, Class cls) {
        if (t == null) {
            // Example: an unregistered ParamsProvider gives the message "Need impl ParamsProvider
            // interface".
            throw new IllegalStateException("Need impl " + cls.getSimpleName() + " interface");
        }
    }

    public static <T> T locate(Class<T> cls) {
        // The cast to T is unchecked, and only the null result is tested.
        T t = (T) ServiceRegistry.getService(cls);
        checkImpl(t, cls);
        return t;
    }
}
