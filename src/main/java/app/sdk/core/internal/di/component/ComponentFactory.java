/*
 * Builds and initializes an SdkComponent from a context, creating a new ComponentRegistry on every
 * call.
 */
package app.sdk.core.internal.di.component;

import android.content.Context;

public final class ComponentFactory {
    public static SdkComponent create(Context context) {
        ComponentRegistry componentProvider = new ComponentRegistry(new RegistryConfig());
        // Only this application context is passed on; the caller's context is not stored.
        Context applicationContext = context.getApplicationContext();
        AppContextHolder contextHolder = new AppContextHolder(applicationContext);
        SdkComponent component = new SdkComponent(new ContextModule(contextHolder), componentProvider);
        component.initialize();
        return component;
    }
}
