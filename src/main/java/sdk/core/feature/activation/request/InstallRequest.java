/*
 * Wraps the install activation request, whose response is parsed as BaseRequestEntity<DidEntity>.
 * create builds the RequestBuilder through RequestFactory with the INSTALL code and no extra
 * parameters, then hands it and the optional Type to TypedRequest.
 */
package sdk.core.feature.activation.request;

import com.lorririx.feature.activation.publish.entity.DidEntity;
import com.lorririx.library.base.entity.BaseRequestEntity;
import app.core.network.http.request.CacheableRequest;
import lib.core.net.request.http.builder.RequestBuilder;

import java.lang.reflect.Type;

public class InstallRequest extends TypedRequest<BaseRequestEntity<DidEntity>> {

    public InstallRequest(RequestBuilder<BaseRequestEntity<DidEntity>> request, Type type) {
        super(request, type);
    }

    /**
     * Passing a null type lets TypedRequest fall back to the superclass's own type resolution.
     */
    public static InstallRequest create(CacheableRequest.Callback<BaseRequestEntity<DidEntity>> callback,
            Type type) {
        RequestBuilder<BaseRequestEntity<DidEntity>> request = RequestFactory.create(RequestFactory.INSTALL,
                null, callback);
        return new InstallRequest(request, type);
    }
}
