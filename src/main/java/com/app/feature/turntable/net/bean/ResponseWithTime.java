/*
 * Extends the shared response bean with a Gson-mapped server time and an untyped list. Equality,
 * hashing and toString use only the server time, so two responses with equal times match whatever
 * their lists or base fields hold.
 */
package com.app.feature.turntable.net.bean;

import com.app.feature.network.api.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;

public final class ResponseWithTime<T> extends BaseResponse<T> {

    @SerializedName("server_time")
    public long time;

    public final long getServerTime() {
        return time;
    }

    // invite_list answers the invited devices in "list"
    @SerializedName("list")
    public java.util.List<Object> list;

    /**
     * Because the element type is Object, Gson fills this with maps and primitives, and it stays
     * null when the JSON has no list.
     */
    public final java.util.List<Object> getList() {
        return list;
    }
    
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ResponseWithTime) {
                ResponseWithTime response = (ResponseWithTime)other;
                if (this.time == response.time) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
    
    public int hashCode() {
        return Long.hashCode(this.time);
    }
    
    public String toString() {
        return "ResponseWithTime(time=" + this.time + ")";
    }
}
