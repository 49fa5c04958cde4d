/*
 * Reads three remote settings for the rate prompt under the feature key passed to the superclass,
 * and combines them with stored preferences to decide whether the prompt may show now.
 * shouldShowRateDialog checks, in order, the master switch, a stored rated-version marker, the
 * new-user window, and the time since the prompt was last shown, and the first failing check
 * returns false. Each setting is read through a delegate together with a property reference from
 * $$delegatedProperties, so the array indexes and the getters must stay matched.
 */
package app.logic.feature.config.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.core.base.common.utils.FunctionKey;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;
import app.core.base.common.utils.Loggable;
import vpn.app.notification.helper.AppPref;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

/**
 * 用户引导评分相关的远程Config
 *
 */
public final class RateDialogConfig extends FunctionKey implements Loggable {
    /**
     * Property references passed to each delegate's getValue. Index 0 is switch, 1 is newUseDay
     * and 2 is launchInterval, matching the getters below.
     */
    public static final KProperty[] $$delegatedProperties;

    static {
        KProperty[] properties = new KProperty[3];
        PropertyReference1Impl switchProperty = new PropertyReference1Impl(RateDialogConfig.class, "switch", "getSwitch()Z", 0);
        Reflection.property1(switchProperty);
        properties[0] = switchProperty;
        PropertyReference1Impl newUseDayProperty = new PropertyReference1Impl(RateDialogConfig.class, "newUseDay", "getNewUseDay()I", 0);
        Reflection.property1(newUseDayProperty);
        properties[1] = newUseDayProperty;
        PropertyReference1Impl launchIntervalProperty = new PropertyReference1Impl(RateDialogConfig.class, "launchInterval", "getLaunchInterval()I", 0);
        Reflection.property1(launchIntervalProperty);
        properties[2] = launchIntervalProperty;
        $$delegatedProperties = properties;
    }

    /**
     * Must be created before the delegate fields below, because their initializers call config
     * builders on INSTANCE during static initialization and would otherwise see null.
     */
    public static final RateDialogConfig INSTANCE = new RateDialogConfig();

    /**
     * 是否开启评论弹窗的总开关
     */
    public static final ReadOnlyProperty switchDelegate = INSTANCE.booleanConfig("switch", true);

    /**
     * 新增用户天数
     */
    public static final ReadOnlyProperty newUserDay = INSTANCE.intConfig("new_user_day", 0);

    /**
     * 展示时间间隔（分钟）
     */
    public static final ReadOnlyProperty launchIntervalDelegate = INSTANCE.intConfig("launch_interval_time", 20);

    public RateDialogConfig() {
        super("fun_rate_dialog");
    }

    /**
     * 是否开启评论弹窗的总开关
     *
     * @return 开关状态
     */
    public final boolean isSwitch() {
        return (Boolean) switchDelegate.getValue(this, $$delegatedProperties[0]);
    }

    /**
     * 获取新增用户天数
     *
     * @return 新增用户天数
     */
    public final int getNewUseDay() {
        return ((Number) newUserDay.getValue(this, $$delegatedProperties[1])).intValue();
    }

    /**
     * 获取展示时间间隔
     *
     * @return 展示时间间隔
     */
    public final int getLaunchInterval() {
        return ((Number) launchIntervalDelegate.getValue(this, $$delegatedProperties[2])).intValue();
    }

    /**
     * 检查是否应该显示评分对话框
     *
     * @param context 上下文对象
     * @return true表示应该显示评分对话框，false表示不应该显示
     */
    public final boolean shouldShowRateDialog(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (!isSwitch()) {
            return false;
        }
        // When the stored rated-version value equals this constant, the user is treated as having
        // already rated and the prompt is skipped.
        if (AppPref.INSTANCE.getHasRateDialogStarVersion() == 10203333) {
            logVerbose("has star rate");
            return false;
        }
        if (isNewUser(context)) {
            logVerbose("is new user");
            return false;
        }
        // The interval is in minutes, and multiplying by a long avoids int overflow. With the
        // default of 20, the prompt is allowed only after more than 1,200,000 ms have passed since
        // the stored last-show time.
        return System.currentTimeMillis() - AppPref.INSTANCE.getLastShowRateDialogTime() > getLaunchInterval() * 60000L;
    }

    /**
     * 检查是否为新用户
     *
     * @param context 上下文对象
     * @return true表示是新用户，false表示不是新用户
     */
    public final boolean isNewUser(Context context) {
        // A day count of zero or less, which is the default, turns the new-user window off.
        if (getNewUseDay() <= 0) {
            return false;
        }
        boolean isNew = false;
        try {
            PackageInfo packageInfo;
            PackageManager packageManager = context.getPackageManager();
            // Uses the install time of a fixed package name. If the package manager or its info is
            // null, 0 is used, which makes the elapsed time large so the user is not new. A
            // missing package throws NameNotFoundException, which is caught below and leaves the
            // result false.
            long firstInstallTime = (packageManager == null || (packageInfo = packageManager.getPackageInfo("com.fast.vpn.icescream.proxy", 0)) == null) ? 0L : packageInfo.firstInstallTime;
            // Example: with newUseDay set to 3, a user who installed 2 days ago (172,800,000 ms)
            // is below 259,200,000 ms and counts as new.
            if (System.currentTimeMillis() - firstInstallTime < getNewUseDay() * 86400000L) {
                isNew = true;
            }
        } catch (Throwable throwable) {
            // Any failure is logged and treated as not new, so the rate check goes on to the
            // interval test.
            log("isNewUser error", throwable, false);
        }
        return isNew;
    }

    @Override
    public String getTAG() {
        return "rate-dialog";
    }

    public void logVerbose(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        Loggable.DefaultImpls.logVerbose(this, text);
    }

    @Override
    public void log(String text, Throwable exception, boolean flag) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // Forwards to the interface's default error logger, passing the flag through unchanged.
        Loggable.DefaultImpls.logError(this, text, exception, flag);
    }

    @Override
    public void logException(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Loggable.DefaultImpls.logException(this, exception);
    }
}
