/*
 * Exposes one remote string setting, the speed-test server list, under the feature key passed to
 * the superclass. The value is read through a delegate together with its matching property
 * reference, with an empty string as the default.
 */
package app.logic.feature.config.remote;

import app.core.base.common.utils.FunctionKey;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

/**
 *  该类用于管理速度测试配置文件，包括服务器列表
 */
public final class SpeedTestConfig extends FunctionKey {

    public static final KProperty[] $$delegatedProperties;

    static {
        // Holds a single reference, at index 0, for serveList. It is built in the static block so
        // it exists before any read through the delegate.
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl serveListProperty = new PropertyReference1Impl(SpeedTestConfig.class, "serveList", "getServeList()Ljava/lang/String;", 0);
        Reflection.property1(serveListProperty);
        properties[0] = serveListProperty;
        $$delegatedProperties = properties;
    }

    /**
     * Created before serveListDelegate, whose initializer calls stringConfig on this instance and
     * would otherwise see null.
     */
    public static final SpeedTestConfig INSTANCE = new SpeedTestConfig();

    /**
     * 服务器列表、字符串代理，默认为空字符串
     */
    public static final ReadOnlyProperty serveListDelegate = INSTANCE.stringConfig("server_list", "");

    public SpeedTestConfig() {
        super("fun_speed_test");
    }

    /**
     * 获取服务器列表信息。
     *
     * @return 返回一个字符串，包含服务器列表信息
     */
    public final String getServeList() {
        // The string is returned as is, with no parsing done here.
        return (String) serveListDelegate.getValue(this, $$delegatedProperties[0]);
    }
}
