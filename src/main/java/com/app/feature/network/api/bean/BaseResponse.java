package com.app.feature.network.api.bean;

import com.google.gson.annotations.SerializedName;

/** The JSON envelope of the app's API answers: {status, data}. */
public class BaseResponse<T> {
    @SerializedName("status")
    public int status;

    @SerializedName("data")
    public T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
