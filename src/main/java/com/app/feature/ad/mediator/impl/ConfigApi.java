/*
 * Declares the config fetch as a form-encoded POST whose full address comes from the placementId
 * argument through @Url, with the map sent as form fields.
 */
package com.app.feature.ad.mediator.impl;

import com.lorririx.feature.ad.mediator.entity.PlacementListEntity;
import com.lorririx.library.base.entity.BaseRequestEntity;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

public interface ConfigApi {
    @FormUrlEncoded
    @POST
    Call<BaseRequestEntity<PlacementListEntity>> getConfig(@Url String placementId, @FieldMap Map<String, String> params);
}
