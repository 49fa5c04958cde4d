/*
 * Wraps the sign-in activation request, whose response is parsed as
 * BaseRequestEntity<SigninEntity>. create builds the RequestBuilder through RequestFactory with
 * the SIGNIN code and no extra parameters, then hands it and the optional Type to TypedRequest.
 */
package sdk.core.feature.activation.request;

import com.lorririx.feature.activation.publish.entity.SigninEntity;
import com.lorririx.library.base.entity.BaseRequestEntity;
import app.core.network.http.request.CacheableRequest;
import lib.core.net.request.http.builder.RequestBuilder;

import java.lang.reflect.Type;

public class SigninRequest extends TypedRequest<BaseRequestEntity<SigninEntity>> {

    public SigninRequest(RequestBuilder<BaseRequestEntity<SigninEntity>> request, Type type) {
        super(request, type);
    }

    /**
     * Passing a null type lets TypedRequest fall back to the superclass's own type resolution.
     */
    public static SigninRequest create(
            CacheableRequest.Callback<BaseRequestEntity<SigninEntity>> callback,
            Type type) {
        RequestBuilder<BaseRequestEntity<SigninEntity>> request = RequestFactory.create(RequestFactory.SIGNIN,
                null, callback);
        return new SigninRequest(request, type);
    }
}
