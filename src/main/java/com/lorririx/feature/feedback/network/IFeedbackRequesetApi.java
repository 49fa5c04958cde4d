package com.lorririx.feature.feedback.network;

import com.lorririx.feature.feedback.model.CheckUploadEntity;
import com.lorririx.library.base.entity.BaseRequestEntity;

import ikiy.ikiG.ikiD;
import ikiy.ikiG.ikij;
import ikiy.ikiG.ikiu_2;
import ikiy.ikih;

public interface IFeedbackRequesetApi {
    @ikij
    @ikiu_2("")
    ikih<BaseRequestEntity<CheckUploadEntity>> getUploadTempPath(@ikiD String url, @ikiy.ikiG.ikih("filename") String fileName);
}
