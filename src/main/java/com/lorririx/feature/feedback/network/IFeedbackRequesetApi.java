/*
 * Retrofit API that form-posts a file name to a URL given with each call, since @Url replaces the
 * empty @POST path, and returns a wrapped CheckUploadEntity.
 */
package com.lorririx.feature.feedback.network;

import com.lorririx.feature.feedback.model.CheckUploadEntity;
import com.lorririx.library.base.entity.BaseRequestEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IFeedbackRequesetApi {
    @FormUrlEncoded
    @POST("")
    Call<BaseRequestEntity<CheckUploadEntity>> getUploadTempPath(@Url String url, @Field("filename") String fileName);
}
