/*
 * Success and failure hooks for the sign-in request, typed to the SigninEntity subtype the caller
 * expects back.
 */
package sdk.core.feature.activation.config.api;

import com.lorririx.feature.activation.publish.entity.SigninEntity;
import com.lorririx.library.base.entity.BaseRequestEntity;

/**
 * 签到回调
 */
public interface SigninCallback<T extends SigninEntity> extends ResultCallback<BaseRequestEntity<T>> {
    void onSuccess(T data);

    void onFailure(Exception e);
}
