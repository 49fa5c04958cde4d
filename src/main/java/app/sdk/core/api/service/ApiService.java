/*
 * Declares two form-encoded Retrofit POST calls to device endpoints; each takes a trailing Kotlin
 * Continuation and returns Object, the Java-side form of a suspend function, so Kotlin callers
 * simply await a ResponseWithTime result.
 */
package app.sdk.core.api.service;

import com.app.feature.turntable.net.bean.ResponseWithTime;
import com.app.feature.turntable.net.bean.VerifyResult;
import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.List;

public interface ApiService {

    /**
     * 提现
     */
    @FormUrlEncoded
    @POST("/api/dev/device/cash_out")
    Object cashOut(@Field("client_time") long t, Continuation<? super ResponseWithTime<VerifyResult>> c);

    /**
     * 获取邀请列表
     */
    @FormUrlEncoded
    @POST("/api/dev/device/invite_list")
    Object inviteList(@Field("anm") String deviceId, Continuation<? super ResponseWithTime<List<Object>>> c);
}
