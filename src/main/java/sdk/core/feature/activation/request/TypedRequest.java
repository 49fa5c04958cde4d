package sdk.core.feature.activation.request;

import sdk.core.feature.network.base.BaseRequest;
import sdk.core.feature.network.http.HttpRequests;

import java.lang.reflect.Type;

/**
 * 可指定返回数据类型的请求
 */

public class TypedRequest<T> extends BaseRequest<T> {

    public Type type;

    public TypedRequest(HttpRequests.Request<T> request, Type type) {
        super(request);
        this.type = type;
    }

    @Override
    public boolean dataNeedDecode() {
        return super.dataNeedDecode();
    }

    @Override
    public Type resovleClazzInfo() {
        if (type != null) {
            return type;
        }
        return super.resovleClazzInfo();
    }
}
