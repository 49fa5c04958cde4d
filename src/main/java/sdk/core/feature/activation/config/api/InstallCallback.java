/*
 * Success and failure hooks for the install request, typed to the DidEntity subtype the caller
 * expects back.
 */
package sdk.core.feature.activation.config.api;

import com.lorririx.feature.activation.publish.entity.DidEntity;
import com.lorririx.library.base.entity.BaseRequestEntity;

/**
 * install回调
 */
public interface InstallCallback<T extends DidEntity> extends ResultCallback<BaseRequestEntity<T>> {

    void onSuccess(T data);

    void onFailure(Exception e);
}
