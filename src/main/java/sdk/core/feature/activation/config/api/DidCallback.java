/*
 * Success and failure hooks for the DID request, typed to the DidEntity subtype the caller expects
 * back.
 */
package sdk.core.feature.activation.config.api;

import com.lorririx.feature.activation.publish.entity.DidEntity;
import com.lorririx.library.base.entity.BaseRequestEntity;

/**
 * did获取回调
 */
public interface DidCallback<T extends DidEntity> extends ResultCallback<BaseRequestEntity<T>> {

    void onSuccess(T data);

    void onFailure(Exception e);
}
