/*
 * Holds three remote JSON strings under "fun_operation", for an app list, a recommend list and a
 * main-top entry, and turns the main-top string into a MainTopInfo. parseMainTopInfo does not fail
 * on bad input: null or malformed JSON becomes an empty object, and each field then takes its JSON
 * default. MainTopInfo is a value holder with field-wise equality. report and runCheck log
 * analytics events that carry the install status of the app involved.
 */
package app.logic.feature.config.remote;

import com.lorririx.logic.main.utils.PackageUtils;

import app.core.base.common.utils.FunctionKey;
import kotlin.properties.ReadOnlyProperty;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.json.JSONObject;

public final class OperationConfig extends FunctionKey {

    public static final ReadOnlyProperty appListJsonStr;

    public static final ReadOnlyProperty mainTopJsonStr;

    public static final ReadOnlyProperty recommendJsonStr;
    /**
     * Slots: 0 app list, 1 recommend, 2 main top; getMainTopJsonStr2 reads slot 2 and
     * getRecommendJsonStr2 reads slot 1.
     */
    public static final KProperty[] properties;
    public static final OperationConfig instance;

    public final String getAppListJsonStr2() {
        return (String) appListJsonStr.getValue(this, properties[0]);
    }

    public final String getMainTopJsonStr2() {
        return (String) mainTopJsonStr.getValue(this, properties[2]);
    }

    public final String getRecommendJsonStr2() {
        return (String) recommendJsonStr.getValue(this, properties[1]);
    }

    public OperationConfig() {
        super("fun_operation");
    }

    static {
        KProperty[] delegatedProperties = new KProperty[3];
        PropertyReference1Impl appListRef = new PropertyReference1Impl(OperationConfig.class, "appListJsonStr", "getAppListJsonStr()Ljava/lang/String;", 0);
        Reflection.property1(appListRef);
        delegatedProperties[0] = appListRef;
        PropertyReference1Impl recommendRef = new PropertyReference1Impl(OperationConfig.class, "recommendJsonStr", "getRecommendJsonStr()Ljava/lang/String;", 0);
        Reflection.property1(recommendRef);
        delegatedProperties[1] = recommendRef;
        PropertyReference1Impl mainTopRef = new PropertyReference1Impl(OperationConfig.class, "mainTopJsonStr", "getMainTopJsonStr()Ljava/lang/String;", 0);
        Reflection.property1(mainTopRef);
        delegatedProperties[2] = mainTopRef;
        properties = delegatedProperties;
        instance = new OperationConfig();
        OperationConfig operationConfig = instance;
        // The lists default to an empty JSON array and the main-top entry to an object whose
        // switch is false, so by default parseMainTopInfo yields a disabled entry.
        appListJsonStr = operationConfig.stringConfig("applist_op", "[]");
        recommendJsonStr = operationConfig.stringConfig("recommend_op", "[]");
        mainTopJsonStr = operationConfig.stringConfig("main_top_op", "{\"switch\":false}");
    }

    public final MainTopInfo parseMainTopInfo() {
        JSONObject object;
        try {
            String json = getMainTopJsonStr2();
            // A null string throws here and is handled by the same fallback as malformed JSON.
            Intrinsics.checkNotNull((Object) json);
            object = new JSONObject(json);
        } catch (Exception e) {
            object = new JSONObject();
        }
        // Defaults for absent keys: switch false, open_type "speedtest", available_in_connected
        // true; optString without a default gives "" for a missing key.
        boolean optBoolean = object.optBoolean("switch", false);
        String optString = object.optString("open_type", "speedtest");
        Intrinsics.checkNotNullExpressionValue(optString, "obj.optString(\"open_type\",\"speedtest\")");
        boolean optBoolean2 = object.optBoolean("available_in_connected", true);
        String optString2 = object.optString("icon");
        Intrinsics.checkNotNullExpressionValue(optString2, "obj.optString(OperationHandleUtils.JSON_KEY_ICON)");
        String optString3 = object.optString("name");
        Intrinsics.checkNotNullExpressionValue(optString3, "obj.optString(OperationHandleUtils.JSON_KEY_NAME)");
        // The link, package and URL fields default to ""; jump_type, web_open_type and
        // web_open_browser default to "apk", "webview" and "system_default", and
        // browser_fullscreen defaults to true, boxed with Boolean.valueOf.
        PackageUtils.OperationInfo operationInfo = new PackageUtils.OperationInfo(optString2, optString3, object.optString("deeplink"), object.optString("gp_link"), object.optString("apk_link"), object.optString("pkg"), object.optString("jump_type", "apk"), object.optString("web_open_type", "webview"), object.optString("web_open_browser", "system_default"), Boolean.valueOf(object.optBoolean("browser_fullscreen", true)), object.optString("web_url"));
        return new MainTopInfo(optBoolean, optString, optBoolean2, operationInfo);
    }

    /** Reports a click on a promoted app of the home screen, with the install status of its app. */
    public static void report(PackageUtils.AppInfo item) {
        // The status goes through String.valueOf before logging, so the event carries text
        // whatever type operationStatus returns.
        ikil.ikiq.ikij.ikim.ikik.EventLogger.log("deri_navibar_icon_click", new kotlin.Pair<String, Object>("status", String.valueOf(com.lorririx.logic.main.utils.PackageUtilsKt.operationStatus(item.getOperation()))));
    }

    public static final class MainTopInfo {

        /** Reports that the main-top entrance is shown, with the install status of its app. */
        public final void runCheck() {
            ikil.ikiq.ikij.ikim.ikik.EventLogger.log("deri_status_entrance_show", new kotlin.Pair<String, Object>("status", String.valueOf(com.lorririx.logic.main.utils.PackageUtilsKt.operationStatus(operationInfo))));
        }

        public boolean availableInConnected;

        public boolean enabled;

        public String openType;

        public PackageUtils.OperationInfo operationInfo;

        /**
         * Throws at once if openType or operationInfo is null; the two booleans are stored as
         * given.
         */
        public MainTopInfo(boolean enabled, String openType, boolean availableInConnected, PackageUtils.OperationInfo operationInfo) {
            Intrinsics.checkNotNullParameter(openType, "openType");
            Intrinsics.checkNotNullParameter(operationInfo, "opration");
            this.enabled = enabled;
            this.openType = openType;
            this.availableInConnected = availableInConnected;
            this.operationInfo = operationInfo;
        }

        public final boolean isAvailableInConnected() {
            return this.availableInConnected;
        }

        public final String getOpenType() {
            return this.openType;
        }

        public final PackageUtils.OperationInfo getOperationInfo() {
            return this.operationInfo;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public boolean equals(Object obj) {
            // The same reference is equal; otherwise the other object must be a MainTopInfo that
            // matches on all four fields, with the two object fields compared null-tolerantly.
            if (this != obj) {
                if (obj instanceof MainTopInfo) {
                    MainTopInfo mainTopInfo = (MainTopInfo) obj;
                    return this.enabled == mainTopInfo.enabled && Intrinsics.areEqual((Object) this.openType, (Object) mainTopInfo.openType) && this.availableInConnected == mainTopInfo.availableInConnected && Intrinsics.areEqual(this.operationInfo, mainTopInfo.operationInfo);
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Each boolean counts as 1 or 0 and each step multiplies by 31 over the same four
            // fields that equals compares, so equal instances get equal hashes.
            int result = (this.enabled ? 1 : 0) * 31;
            String openType = this.openType;
            result = (result + (openType != null ? openType.hashCode() : 0)) * 31;
            result = (result + (this.availableInConnected ? 1 : 0)) * 31;
            PackageUtils.OperationInfo operationInfo = this.operationInfo;
            return result + (operationInfo != null ? operationInfo.hashCode() : 0);
        }

        @Override
        public String toString() {
            // Prints enabled under the label "switch", the JSON key it is read from.
            return "MainTopInfo(switch=" + this.enabled + ", openType=" + this.openType + ", availableInConnected=" + this.availableInConnected + ", opration=" + this.operationInfo + ")";
        }
    }
}
