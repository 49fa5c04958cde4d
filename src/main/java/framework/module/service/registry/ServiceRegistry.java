/*
 * Keeps one shared registry that maps interface classes to implementation classes. It builds each
 * implementation on first request and hands back that same object on later requests for the same
 * interface. It also holds a fixed list of Application objects and forwards the host's lifecycle
 * callbacks to each of them in list order. The lifecycle methods do nothing on their own, so the
 * host must call them for the held objects to see any event. Lookups go through the static
 * getService, which reaches the single instance created by the nested holder.
 */
package framework.module.service.registry;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.lorririx.feature.ad.remote.config.AdInterstitialApplication;
import com.lorririx.feature.feedback.FeedbackApplication;
import com.lorririx.feature.network.publish.config.CrashReporter;

// import vpn.app.sdk.activation.impl.DeviceStateProviderImpl;
// import vpn.app.sdk.storage.core.api.StorageService;
// import vpn.app.sdk.base.api.EventTracker;
// import vpn.app.sdk.base.api.UiNavigator;
// import vpn.app.sdk.connection.api.InstallStatusSource;
// import vpn.app.sdk.connection.api.DeviceIdSource;
// import vpn.app.notification.service.EventTrackerImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRegistry {

    /**
     * The order of insertion in the constructor is the order in which every forwarding method
     * calls these objects.
     */
    public List<Application> applications = new ArrayList<Application>();

    /**
     * The instance is built when this nested class is first initialized, which happens on the
     * first getInstance call; the JVM runs class initialization once, so all callers share one
     * registry.
     */
    public static class Holder {
        public static ServiceRegistry instance = new ServiceRegistry();
    }

    /**
     * Java runs the field initializers, including serviceMap and serviceCache declared further
     * down, before this body, so the put calls below find a ready map.
     */
    public ServiceRegistry() {
        applications.add(new AdInterstitialApplication());
        applications.add(new FeedbackApplication());
        // vpn.app.* service module (not in this tree): only its interfaces were registered here
        // serviceMap.put(vpn.app.sdk.remote.config.RemoteConfigService.class,
        //         vpn.app.notification.remote.config.RemoteConfigServiceImpl.class);
        // serviceMap.put(EventTracker.class, EventTrackerImpl.class);
        // serviceMap.put(CrashReporter.class, vpn.app.notification.service.CrashReporterImpl.class);
        // serviceMap.put(vpn.app.sdk.report.api.ReportService.class,
        //         vpn.app.notification.service.ReportServiceImpl.class);
        // serviceMap.put(StorageService.class, vpn.app.sdk.storage.core.impl.StorageServiceImpl.class);
        // serviceMap.put(vpn.app.sdk.connection.device.DeviceStateProvider.class, DeviceStateProviderImpl.class);
        // serviceMap.put(vpn.app.sdk.activation.api.ActivationService.class,
        //         vpn.app.sdk.activation.impl.ActivationServiceImpl.class);
        // serviceMap.put(DeviceIdSource.class, vpn.app.sdk.activation.impl.ActivationServiceImpl.class);
        // serviceMap.put(InstallStatusSource.class, vpn.app.sdk.activation.impl.ActivationServiceImpl.class);
        // serviceMap.put(app.sdk.feature.host.api.AppInfo.class, vpn.app.sdk.activation.host.HostInfoProvider.class);
        serviceMap.put(app.sdk.feature.host.api.AppInfo.class, app.core.feature.activation.data.ActivationDataReader.class);
        // Each key is one interface and each value a class with a no-argument constructor that
        // getService can call; a later put with the same key replaces the earlier mapping.
        serviceMap.put(app.core.ad.mediation.sdk.api.AdManager.class, com.app.feature.ad.mediator.impl.AdManagerImpl.class);
        serviceMap.put(com.app.feature.turntable.action.TurntableAction.class, vpn.core.app.feature.wheel.TurntableActionImpl.class);
        serviceMap.put(app.platform.feature.feedback.router.FeedbackActions.class, app.platform.vpn.provider.FeedbackFeature.class);
        // serviceMap.put(vpn.app.sdk.connection.core.host.api.HostEnvironment.class,
        //         vpn.app.sdk.activation.host.HostInfoProvider.class);
        // serviceMap.put(SharedPreferences.OnSharedPreferenceChangeListener.class,
        //         vpn.app.sdk.activation.host.HostInfoProvider.class);
        // serviceMap.put(UiNavigator.class, vpn.app.sdk.ui.navigation.UiNavigatorImpl.class);
        // serviceMap.put(vpn.app.sdk.connection.tunnel.TunnelService.class,
        //         vpn.app.sdk.engine.tunnel.TunnelServiceImpl.class);
        // serviceMap.put(vpn.app.sdk.connection.server.ServerListService.class,
        //         vpn.app.sdk.engine.server.ServerListServiceImpl.class);
        // serviceMap.put(vpn.app.sdk.connection.api.ConnectionManager.Listener.class,
        //         vpn.app.sdk.engine.connection.ConnectionListenerImpl.class);
        // serviceMap.put(vpn.app.sdk.connection.api.ConnectionManager.class,
        //         vpn.app.sdk.engine.connection.ConnectionManagerImpl.class);
        // serviceMap.put(vpn.app.sdk.connection.api.TrafficMonitor.class,
        //         vpn.app.sdk.engine.connection.TrafficMonitorImpl.class);
        // serviceMap.put(vpn.app.sdk.base.api.AccountService.class, vpn.app.sdk.account.AccountServiceImpl.class);
        // serviceMap.put(vpn.app.sdk.account.api.SubscriptionService.class,
        //         vpn.app.sdk.account.SubscriptionServiceImpl.class);
        // serviceMap.put(vpn.app.sdk.stats.api.StatsService.class, vpn.app.sdk.stats.StatsServiceImpl.class);
        // serviceMap.put(vpn.app.sdk.connection.api.VpnStateService.class,
        //         vpn.app.sdk.connection.core.VpnStateServiceImpl.class);
        // serviceMap.put(vpn.app.sdk.connection.api.SpeedTestService.class,
        //         vpn.app.sdk.connection.core.SpeedTestServiceImpl.class);
        serviceMap.put(sdk.base.module.api.service.SettingProvider.class, sdk.base.module.config.provider.SettingFactory.class);
        serviceMap.put(sdk.foundation.module.activation.api.ActivationListener.class, sdk.foundation.module.activation.impl.Activation.class);
        // Two different interfaces map to the same class here; the cache is keyed by interface, so
        // requesting each one creates its own separate instance of that class rather than sharing
        // one.
        serviceMap.put(sdk.foundation.module.bridge.service.ActivationManager.class, app.core.feature.channel.ChannelManager.class);
        serviceMap.put(app.core.feature.channel.api.ActivationManager.class, app.core.feature.channel.ChannelManager.class);
        serviceMap.put(app.nemo.feature.net.request.PublicParamsProvider.class, core.sdk.feature.network.NetworkManager.class);
        serviceMap.put(app.sdk.feature.host.api.ParamsProvider.class, sdk.base.module.log.ProviderFactory.class);
        serviceMap.put(app.sdk.core.stats.config.LogSink.class, sdk.base.module.log.LogFlusher.class);
        serviceMap.put(app.sdk.feature.host.api.HostProvider.class, app.platform.vpn.provider.AppContextProvider.class);
        serviceMap.put(com.app.feature.base.host.ConfigFactory.class, vpn.core.app.feature.wheel.WheelConfigFactory.class);
        serviceMap.put(app.sdk.feature.host.api.SessionProvider.class, stubs.signin.SignedOutSession.class);
    }

    // 接口 -> 实现类
    public Map<Class, Class> serviceMap = new HashMap<Class, Class>();
    // 已创建的服务实例
    public Map<Class, Object> serviceCache = new HashMap<Class, Object>();

    public void onConfigurationChanged(final Configuration newConfig) {
        for (Application application : applications) {
            application.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Gives each held object the host's base context through ContextWrapper.attachBaseContext,
     * which is protected and therefore called by reflection.
     */
    public void attachBaseContext(final Context base) {
        for (Application application : applications) {
            try {
                // 通过反射为子 Application 设置 base context
                final Method setBaseContext;
                // getDeclaredMethod finds only methods declared on the exact class it is asked, so
                // the lookup targets ContextWrapper, where the method is declared, and not the
                // held object's own subclass.
                setBaseContext = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                // Needed because the method is not public; without it invoke throws
                // IllegalAccessException.
                setBaseContext.setAccessible(true);
                setBaseContext.invoke(application, base);
            } catch (NoSuchMethodException e) {
                // A failure is only printed; the loop goes on to the next object, and the one that
                // failed is left without a base context.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void onCreate() {
        for (Application application : applications) {
            application.onCreate();
        }
    }

    public void onTrimMemory(final int level) {
        for (Application application : applications) {
            application.onTrimMemory(level);
        }
    }

    public void onLowMemory() {
        for (Application application : applications) {
            application.onLowMemory();
        }
    }

    public void onTerminate() {
        for (Application application : applications) {
            application.onTerminate();
        }
    }

    /**
     * The first call triggers Holder's initialization and with it the constructor that fills
     * serviceMap.
     */
    public static ServiceRegistry getInstance() {
        return Holder.instance;
    }

    /**
     * Synchronized on the class, so the cache check and the creation of a new instance happen as
     * one step and two threads can't build two objects for the same interface.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> interfaceClazz) {
        Object serviceInstance = null;
        // Example: the first getService(AdManager.class) misses the cache, creates an
        // AdManagerImpl and stores it; the second call finds the key and returns that same object.
        if (!getInstance().serviceCache.containsKey(interfaceClazz)) {
            try {
                // If the interface has no entry, get returns null and the call throws
                // NullPointerException; that and any constructor failure land in the catch below.
                serviceInstance = getInstance().serviceMap.get(interfaceClazz).newInstance();
                getInstance().serviceCache.put(interfaceClazz, serviceInstance);
            } catch (Throwable e) {
                // Nothing is cached on failure, so the method returns null now and tries to create
                // the object again on the next request.
                e.printStackTrace();
            }
        } else {
            serviceInstance = getInstance().serviceCache.get(interfaceClazz);
        }
        // The cast is unchecked, so a mapped class that doesn't implement the interface only fails
        // where the caller uses the result as that type.
        return (T) serviceInstance;
    }
}
