/*
 * Optional host hook that supplies extra string parameters merged into each activation request.
 */
package sdk.core.feature.activation.config.api;

import java.util.Map;

/**
 * 业务层可选实现，提供额外的请求参数
 */
public interface ParamsProvider {
    Map<String, String> getDidParams();

    Map<String, String> getInstallParams();

    Map<String, String> getSigninParams();
}
