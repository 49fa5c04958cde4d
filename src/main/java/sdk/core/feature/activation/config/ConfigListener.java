/*
 * Callback contract notified when activation configuration is ready, optionally receiving it.
 */
package sdk.core.feature.activation.config;

import sdk.core.feature.activation.config.api.Config;

/**
 * 配置就绪监听
 */

public interface ConfigListener {

    void onConfigReady();

    void onConfigReady(Config config);
}
