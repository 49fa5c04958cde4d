package com.app.feature.ad.mediator.impl;

import com.lorririx.feature.ad.mediator.entity.PlacementListEntity;
import com.lorririx.library.base.entity.BaseRequestEntity;

import ikiy.ikih;
import ikiy.ikiG.ikiD;
import ikiy.ikiG.ikii;
import ikiy.ikiG.ikij;
import ikiy.ikiG.ikiu_2;

import java.util.Map;

public interface ConfigApi {
    @ikij
    @ikiu_2
    ikih<BaseRequestEntity<PlacementListEntity>> getConfig(@ikiD String placementId, @ikii Map<String, String> params);
}
