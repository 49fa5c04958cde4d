/*
 * Request base that lets the caller fix the response type used for parsing, falling back to
 * BaseNemoRequest's own resolution when none is given.
 */
package sdk.core.feature.activation.request;

import app.nemo.feature.net.request.BaseNemoRequest;
import lib.core.net.request.http.builder.RequestBuilder;

import java.lang.reflect.Type;

/**
 * 可指定返回数据类型的请求
 */

public class TypedRequest<T> extends BaseNemoRequest<T> {

    public Type type;

    public TypedRequest(RequestBuilder<T> request, Type type) {
        super(request);
        this.type = type;
    }

    @Override
    public boolean dataNeedDecode() {
        return super.dataNeedDecode();
    }

    /**
     * A non-null type always wins; null defers to the superclass's result.
     */
    @Override
    public Type resovleClazzInfo() {
        if (type != null) {
            return type;
        }
        return super.resovleClazzInfo();
    }
}
