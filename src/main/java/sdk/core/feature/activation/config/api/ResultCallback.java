package sdk.core.feature.activation.config.api;

/**
 * 请求结果回调的标记接口
 */
public interface ResultCallback<T> {
}
