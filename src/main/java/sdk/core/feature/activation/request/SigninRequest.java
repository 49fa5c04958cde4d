package sdk.core.feature.activation.request;

import com.lorririx.feature.activation.publish.entity.SigninEntity;
import com.lorririx.library.base.entity.BaseRequestEntity;
import app.core.network.http.request.CacheableRequest;
import sdk.core.feature.network.http.HttpRequests;

import java.lang.reflect.Type;

public class SigninRequest extends TypedRequest<BaseRequestEntity<SigninEntity>> {

    public SigninRequest(HttpRequests.Request<BaseRequestEntity<SigninEntity>> request, Type type) {
        super(request, type);
    }

    public static SigninRequest create(
            CacheableRequest.Callback<BaseRequestEntity<SigninEntity>> callback,
            Type type) {
        HttpRequests.Request<BaseRequestEntity<SigninEntity>> request = RequestFactory.create(RequestFactory.SIGNIN,
                null, callback);
        return new SigninRequest(request, type);
    }
}
