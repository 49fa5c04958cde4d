/*
 * Decides when the app may connect on its own by combining remote settings under
 * "fun_auto_connect" with per-day counters kept in AppPref. shouldAutoConnectNow checks the
 * max-times and switch settings, the in-memory autoConnectAvailable flag, the connection abort
 * state, the days since install and today's enter count. When all of them pass, it clears the flag
 * so a second call returns false until setAutoConnectAvailable or setConnecting sets it again.
 * isJsonAutoConnectAllowed applies a JSON rule from enter_auto_connect against a separate home
 * counter. recordAutoConnect and recordEnterAutoConnect bump those two counters; the checks only
 * read them.
 */
package app.logic.feature.config.remote;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorririx.logic.VpnApplication;
import com.lorririx.logic.main.model.ConnectModel;

import app.core.base.common.utils.FunctionKey;
import kotlin.properties.ReadOnlyProperty;
import com.app.feature.turntable.util.TurntableUtils;
import vpn.app.notification.helper.AppPref;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import java.util.List;

import org.json.JSONObject;

public final class AutoConnectConfig extends FunctionKey {
    public static final ReadOnlyProperty autoConnectActiveDays;

    public static final ReadOnlyProperty autoConnectDelayTime;

    public static final ReadOnlyProperty autoConnectMaxTimes;

    public static final ReadOnlyProperty autoConnectSwitch;

    /**
     * Process-wide one-shot gate, true when the class loads; shouldAutoConnectNow clears it when
     * it approves.
     */
    public static boolean autoConnectAvailable;
    /**
     * Slots: 0 switch, 1 delay time, 2 max times, 3 active days, 4 enter rule JSON.
     */
    public static final KProperty[] properties;
    public static final AutoConnectConfig instance;
    public static final ReadOnlyProperty enterAutoConnect;

    public final int getAutoConnectActiveDays2() {
        return ((Number) autoConnectActiveDays.getValue(this, properties[3])).intValue();
    }

    public final int getAutoConnectDelayTime2() {
        return ((Number) autoConnectDelayTime.getValue(this, properties[1])).intValue();
    }

    public final int getAutoConnectMaxTimes() {
        return ((Number) autoConnectMaxTimes.getValue(this, properties[2])).intValue();
    }

    /**
     * Writes the same static flag as setConnecting; passing true re-arms shouldAutoConnectNow.
     */
    public final void setAutoConnectAvailable(boolean available) {
        autoConnectAvailable = available;
    }

    /** The user stopped the connection (MainActivity): no further auto-connect until the splash allows it again. */
    public static void setConnecting(boolean connecting) {
        // The parameter is stored straight into autoConnectAvailable, so passing false blocks
        // shouldAutoConnectNow until the flag is set to true again.
        autoConnectAvailable = connecting;
    }

    public final boolean isAutoConnectSwitchOn() {
        return ((Boolean) autoConnectSwitch.getValue(this, properties[0])).booleanValue();
    }

    public final String getEnterAutoConnect() {
        // Raw JSON text for isJsonAutoConnectAllowed; it is empty by default.
        return (String) enterAutoConnect.getValue(this, properties[4]);
    }

    public AutoConnectConfig() {
        super("fun_auto_connect");
    }

    static {
        KProperty[] delegatedProperties = new KProperty[5];
        PropertyReference1Impl switchRef = new PropertyReference1Impl(AutoConnectConfig.class, "autoConnectSwitch", "getAutoConnectSwitch()Z", 0);
        Reflection.property1(switchRef);
        delegatedProperties[0] = switchRef;
        PropertyReference1Impl delayTimeRef = new PropertyReference1Impl(AutoConnectConfig.class, "autoConnectDelayTime", "getAutoConnectDelayTime()I", 0);
        Reflection.property1(delayTimeRef);
        delegatedProperties[1] = delayTimeRef;
        PropertyReference1Impl maxTimesRef = new PropertyReference1Impl(AutoConnectConfig.class, "autoConnectMaxTimes", "getAutoConnectMaxTimes()I", 0);
        Reflection.property1(maxTimesRef);
        delegatedProperties[2] = maxTimesRef;
        PropertyReference1Impl activeDaysRef = new PropertyReference1Impl(AutoConnectConfig.class, "autoConnectActiveDays", "getAutoConnectActiveDays()I", 0);
        Reflection.property1(activeDaysRef);
        delegatedProperties[3] = activeDaysRef;
        PropertyReference1Impl enterAutoConnectRef = new PropertyReference1Impl(AutoConnectConfig.class, "enterAutoConnect", "getEnterAutoConnect()Ljava/lang/String;", 0);
        Reflection.property1(enterAutoConnectRef);
        delegatedProperties[4] = enterAutoConnectRef;
        properties = delegatedProperties;
        instance = new AutoConnectConfig();
        AutoConnectConfig autoConnectConfig = instance;
        autoConnectSwitch = autoConnectConfig.booleanConfig("auto_connect_switch", true);
        autoConnectDelayTime = autoConnectConfig.intConfig("auto_connect_delay_time", 3000);
        autoConnectMaxTimes = autoConnectConfig.intConfig("auto_connect_max_times", 1);
        autoConnectActiveDays = autoConnectConfig.intConfig("auto_connect_active_days", 1);
        // Set after the delegates so that the gate starts open in each process.
        autoConnectAvailable = true;
        // The default "" is not valid JSON, so isJsonAutoConnectAllowed falls back to an empty
        // object and uses its defaults.
        enterAutoConnect = autoConnectConfig.stringConfig("enter_auto_connect", "");
    }

    public final boolean isJsonAutoConnectAllowed() {
        JSONObject object;
        try {
            String json = getEnterAutoConnect();
            // A null string throws here and lands in the same catch as malformed JSON.
            Intrinsics.checkNotNull((Object) json);
            object = new JSONObject(json);
        } catch (Exception e) {
            object = new JSONObject();
        }
        // The version check decides both the default switch and the default max times
        int defaultValue = StringsKt.startsWith("1.2.3.333", "4", false) ? 1 : 0;
        boolean enabled = object.optBoolean("switch", defaultValue != 0);
        int maxTimes = object.optInt("maxTimes", defaultValue);
        // With the switch on and a positive maxTimes, it allows when the stored home record is
        // from another day or today's count is below maxTimes; "<today>#1" with maxTimes 2 gives 1
        // < 2, so true, while "<today>#2" gives false.
        if (enabled && maxTimes > 0) {
            // Record format: "<last time in millis>#<count on that day>"
            List parts = StringsKt.split(AppPref.INSTANCE.getHomeAutoConnectCount(), new String[]{"#"}, false, 0);
            // Both parts of the record must be present and numeric; a malformed record throws and
            // is not caught in this method.
            long parseLong = Long.parseLong((String) parts.get(0));
            int parseInt = Integer.parseInt((String) parts.get(1));
            return !TurntableUtils.isToday$default(parseLong, 0L, 1, (Object) null) || parseInt < maxTimes;
        }
        return false;
    }

    public final boolean shouldAutoConnectNow() {
        try {
            PackageInfo packageInfo;
            // The cheap checks come first: a non-positive max, the switch off, the gate already
            // used or an aborted connection each refuse without reading any prefs.
            if (getAutoConnectMaxTimes() <= 0 || !isAutoConnectSwitchOn() || !autoConnectAvailable || ConnectModel.Companion.getInstance().isConnectionAbort()) {
                return false;
            }
            // Only after the app has been installed for the configured number of days
            if (getAutoConnectActiveDays2() > 0) {
                PackageManager packageManager = VpnApplication.Companion.getInstance().getPackageManager();
                long firstInstallTime = 0;
                // If the package manager or the package info is null, firstInstallTime stays 0, so
                // the elapsed-days test below passes.
                if (!(packageManager == null || (packageInfo = packageManager.getPackageInfo("com.fast.vpn.icescream.proxy", 0)) == null)) {
                    firstInstallTime = packageInfo.firstInstallTime;
                }
                // 8.64E7 is milliseconds per day: an install 12 hours ago gives 0.5 days, which is
                // below an active-days setting of 1 and refuses, while 36 hours gives 1.5 and goes
                // on.
                if (((float) (System.currentTimeMillis() - firstInstallTime)) / 8.64E7f < ((float) getAutoConnectActiveDays2())) {
                    return false;
                }
            }
            List parts = StringsKt.split(AppPref.INSTANCE.getEnterAutoConnectCount(), new String[]{"#"}, false, 0);
            long parseLong = Long.parseLong((String) parts.get(0));
            int parseInt = Integer.parseInt((String) parts.get(1));
            // Refuses only when the enter record is from today and already at the max; a record
            // from an earlier day lets it through whatever its count.
            if (TurntableUtils.isToday$default(parseLong, 0L, 1, (Object) null) && parseInt >= getAutoConnectMaxTimes()) {
                return false;
            }
            // Clearing the gate limits approval to once per arming; the counter itself is bumped
            // only by recordEnterAutoConnect.
            autoConnectAvailable = false;
            return true;
        } catch (Throwable thrown) {
            // Any failure, such as the checked NameNotFoundException from getPackageInfo or a
            // malformed record, propagates unchanged instead of being turned into false.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Counts one automatic connection for the home rule: the same day adds one, a new day restarts
     * at 1, and the timestamp is always reset to now, so "<today>#2" becomes "<now>#3".
     */
    public final void recordAutoConnect() {
        List parts = StringsKt.split(AppPref.INSTANCE.getHomeAutoConnectCount(), new String[]{"#"}, false, 0);
        int count = TurntableUtils.isToday$default(Long.parseLong((String) parts.get(0)), 0L, 1, (Object) null)
                ? 1 + Integer.parseInt((String) parts.get(1)) : 1;
        AppPref.INSTANCE.setHomeAutoConnectCount(System.currentTimeMillis() + "#" + count);
    }

    /**
     * Same day counting as recordAutoConnect, applied to the enter counter that
     * shouldAutoConnectNow checks.
     */
    public final void recordEnterAutoConnect() {
        List parts = StringsKt.split(AppPref.INSTANCE.getEnterAutoConnectCount(), new String[]{"#"}, false, 0);
        int count = TurntableUtils.isToday$default(Long.parseLong((String) parts.get(0)), 0L, 1, (Object) null)
                ? 1 + Integer.parseInt((String) parts.get(1)) : 1;
        AppPref.INSTANCE.setEnterAutoConnectCount(System.currentTimeMillis() + "#" + count);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable, so the original exception is thrown as is; the
        // RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
