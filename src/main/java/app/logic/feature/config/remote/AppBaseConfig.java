/*
 * Exposes eight remote app settings as typed getters over delegates registered under the
 * "fun_app_base" key. The settings are splash timings, two cooldowns, two guide values, an ad
 * style and a badger type. The static initializer first builds the KProperty references, then the
 * singleton, then asks that singleton's intConfig and stringConfig for one delegate per setting,
 * each with its config key and default. Each getter hands its delegate the reference at a fixed
 * index of properties and unboxes the result, so the array order and the getter indices must stay
 * in step.
 */
package app.logic.feature.config.remote;

import app.core.base.common.utils.FunctionKey;
import kotlin.properties.ReadOnlyProperty;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AppBaseConfig extends FunctionKey {

    public static final ReadOnlyProperty splashPageTime;

    public static final ReadOnlyProperty splashPageBackToHomeTime;

    public static final ReadOnlyProperty checkUpdateCD;

    public static final ReadOnlyProperty refreshConnectedNativeAdCD;

    public static final ReadOnlyProperty clickGuideDelayTime;

    public static final ReadOnlyProperty showWheelGuideEnterAppTimes;

    public static final ReadOnlyProperty connectedNativeAdStyle;

    public static final ReadOnlyProperty desktopBadgerType;
    /**
     * Slots by position: 0 splash time, 1 back-to-home time, 2 update cooldown, 3 connected native
     * ad refresh cooldown, 4 click guide delay, 5 wheel guide count, 6 ad style, 7 badger type;
     * every getter reads one of these fixed slots.
     */
    public static final KProperty[] properties;
    /**
     * Singleton through which the getters run; it is created in the static block after properties
     * is filled and before any delegate exists.
     */
    public static final AppBaseConfig instance;

    public final int getCheckUpdateCD2() {
        // The delegate yields a boxed value; casting to Number and calling intValue unboxes it, so
        // a non-numeric value fails here with ClassCastException.
        return ((Number) checkUpdateCD.getValue(this, properties[2])).intValue();
    }

    public final int getConnectedNativeAdStyle2() {
        return ((Number) connectedNativeAdStyle.getValue(this, properties[6])).intValue();
    }

    public final String getDesktopBadgerType2() {
        // Cast straight to String with no null check, so whatever the delegate yields, null
        // included, is passed through to the caller.
        return (String) desktopBadgerType.getValue(this, properties[7]);
    }

    public final int getRefreshConnectedNativeAdCD2() {
        return ((Number) refreshConnectedNativeAdCD.getValue(this, properties[3])).intValue();
    }

    public final int getClickGuideDelayTime() {
        return ((Number) clickGuideDelayTime.getValue(this, properties[4])).intValue();
    }

    public final int getShowWheelGuideEnterAppTimes() {
        return ((Number) showWheelGuideEnterAppTimes.getValue(this, properties[5])).intValue();
    }

    public final int getSplashPageBackToHomeTime2() {
        return ((Number) splashPageBackToHomeTime.getValue(this, properties[1])).intValue();
    }

    public final int getSplashPageTime2() {
        return ((Number) splashPageTime.getValue(this, properties[0])).intValue();
    }

    static {
        // One slot per delegated setting; the slot index is what each getter passes, so inserting
        // a setting means shifting every later getter index.
        KProperty[] delegatedProperties = new KProperty[8];
        PropertyReference1Impl splashPageTimeRef = new PropertyReference1Impl(AppBaseConfig.class, "splashPageTime", "getSplashPageTime()I", 0);
        // The result of Reflection.property1 is discarded; the array keeps the reference created
        // on the line above.
        Reflection.property1(splashPageTimeRef);
        delegatedProperties[0] = splashPageTimeRef;
        PropertyReference1Impl splashPageBackToHomeTimeRef = new PropertyReference1Impl(AppBaseConfig.class, "splashPageBackToHomeTime", "getSplashPageBackToHomeTime()I", 0);
        Reflection.property1(splashPageBackToHomeTimeRef);
        delegatedProperties[1] = splashPageBackToHomeTimeRef;
        PropertyReference1Impl checkUpdateCDRef = new PropertyReference1Impl(AppBaseConfig.class, "checkUpdateCD", "getCheckUpdateCD()I", 0);
        Reflection.property1(checkUpdateCDRef);
        delegatedProperties[2] = checkUpdateCDRef;
        PropertyReference1Impl refreshConnectedNativeAdCDRef = new PropertyReference1Impl(AppBaseConfig.class, "refreshConnectedNativeAdCD", "getRefreshConnectedNativeAdCD()I", 0);
        Reflection.property1(refreshConnectedNativeAdCDRef);
        delegatedProperties[3] = refreshConnectedNativeAdCDRef;
        PropertyReference1Impl clickGuideDelayTimeRef = new PropertyReference1Impl(AppBaseConfig.class, "showClickGuideGuideDelayTime", "getShowClickGuideGuideDelayTime()I", 0);
        Reflection.property1(clickGuideDelayTimeRef);
        delegatedProperties[4] = clickGuideDelayTimeRef;
        PropertyReference1Impl showGuideEnterAppTimesRef = new PropertyReference1Impl(AppBaseConfig.class, "showGuideEnterAppTimes", "getShowGuideEnterAppTimes()I", 0);
        Reflection.property1(showGuideEnterAppTimesRef);
        delegatedProperties[5] = showGuideEnterAppTimesRef;
        PropertyReference1Impl connectedNativeAdStyleRef = new PropertyReference1Impl(AppBaseConfig.class, "connectedNativeAdStyle", "getConnectedNativeAdStyle()I", 0);
        Reflection.property1(connectedNativeAdStyleRef);
        delegatedProperties[6] = connectedNativeAdStyleRef;
        PropertyReference1Impl desktopBadgerTypeRef = new PropertyReference1Impl(AppBaseConfig.class, "desktopBadgerType", "getDesktopBadgerType()Ljava/lang/String;", 0);
        Reflection.property1(desktopBadgerTypeRef);
        delegatedProperties[7] = desktopBadgerTypeRef;
        properties = delegatedProperties;
        // The instance must exist before the delegates, because intConfig and stringConfig are
        // instance methods of FunctionKey called on it.
        instance = new AppBaseConfig();
        AppBaseConfig appBaseConfig = instance;
        // Each call pairs a remote key with its fallback value; for example splash_page_time falls
        // back to 2000 and check_update_cd to 30.
        splashPageTime = appBaseConfig.intConfig("splash_page_time", 2000);
        splashPageBackToHomeTime = appBaseConfig.intConfig("splash_page_back_to_home_time", 2000);
        checkUpdateCD = appBaseConfig.intConfig("check_update_cd", 30);
        refreshConnectedNativeAdCD = appBaseConfig.intConfig("refresh_connected_native_ad_cd", 20);
        clickGuideDelayTime = appBaseConfig.intConfig("click_guide_delay_time", 2);
        showWheelGuideEnterAppTimes = appBaseConfig.intConfig("show_wheel_guide_enter_app_times", 2);
        connectedNativeAdStyle = appBaseConfig.intConfig("connected_native_ad_style", -1);
        // The only string setting here; its fallback is the literal text "none", not null.
        desktopBadgerType = appBaseConfig.stringConfig("desktop_badger_type", "none");
    }

    public AppBaseConfig() {
        // Passes "fun_app_base" as the single FunctionKey argument shared by all eight delegates.
        super("fun_app_base");
    }
}
