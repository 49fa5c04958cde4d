package sdk.core.feature.activation.request;

import com.lorririx.feature.activation.publish.entity.DidEntity;
import com.lorririx.library.base.entity.BaseRequestEntity;
import app.core.network.http.request.CacheableRequest;
import sdk.core.feature.network.http.HttpRequests;

import java.lang.reflect.Type;

public class InstallRequest extends TypedRequest<BaseRequestEntity<DidEntity>> {

    public InstallRequest(HttpRequests.Request<BaseRequestEntity<DidEntity>> request, Type type) {
        super(request, type);
    }

    public static InstallRequest create(CacheableRequest.Callback<BaseRequestEntity<DidEntity>> callback,
            Type type) {
        HttpRequests.Request<BaseRequestEntity<DidEntity>> request = RequestFactory.create(RequestFactory.INSTALL,
                null, callback);
        return new InstallRequest(request, type);
    }
}
