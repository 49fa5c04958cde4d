package app.sdk.core.api.service;

import app.sdk.core.api.service.model.ApiResponse;
import com.app.feature.turntable.net.bean.VerifyResult;
import ikiy.ikiG.ikij;
import ikiy.ikiG.ikiu_2;

import java.util.List;

public interface ApiService {

    /**
     * 提现
     */
    @ikij
    @ikiu_2("/api/dev/device/cash_out")
    Object cashOut(@ikiy.ikiG.ikih("client_time") long t, ikio.ikiF.ikij<? super ApiResponse<VerifyResult>> c);

    /**
     * 获取邀请列表
     */
    @ikij
    @ikiu_2("/api/dev/device/invite_list")
    Object inviteList(@ikiy.ikiG.ikih("anm") String deviceId, ikio.ikiF.ikij<? super ApiResponse<List<Object>>> c);
}
