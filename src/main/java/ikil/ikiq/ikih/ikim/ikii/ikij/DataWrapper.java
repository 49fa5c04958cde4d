/*
 * Gson model that binds the JSON field "data" to a typed value.
 */
package ikil.ikiq.ikih.ikim.ikii.ikij;

import com.google.gson.annotations.SerializedName;

public class DataWrapper<T> {
    @SerializedName("data")
    public T data;

    public T getData() {
        return data;
    }
}
