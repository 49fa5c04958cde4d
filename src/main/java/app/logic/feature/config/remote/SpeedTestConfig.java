package app.logic.feature.config.remote;

import app.core.base.common.utils.BaseRemoteConfig;

import ikio.ikiI.ikij.ikiA;
import ikio.ikiI.ikij.ikiI;

/**
 *  该类用于管理速度测试配置文件，包括服务器列表
 */
public final class SpeedTestConfig extends BaseRemoteConfig {

    public static final ikio.ikiO.ikiq_2[] $$delegatedProperties;

    static {
        ikio.ikiO.ikiq_2[] properties = new ikio.ikiO.ikiq_2[1];
        ikiA serveListProperty = new ikiA(SpeedTestConfig.class, "serveList", "getServeList()Ljava/lang/String;", 0);
        ikiI.ikig(serveListProperty);
        properties[0] = serveListProperty;
        $$delegatedProperties = properties;
    }

    public static final SpeedTestConfig INSTANCE = new SpeedTestConfig();

    /**
     * 服务器列表、字符串代理，默认为空字符串
     */
    public static final ikio.ikiK.ikig serveListDelegate = INSTANCE.stringConfig("server_list", "");

    public SpeedTestConfig() {
        super("fun_speed_test", null, 2, null);
    }

    /**
     * 获取服务器列表信息。
     *
     * @return 返回一个字符串，包含服务器列表信息
     */
    public final String getServeList() {
        return (String) serveListDelegate.ikig(this, $$delegatedProperties[0]);
    }
}
