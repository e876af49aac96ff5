// Stand-in for the account network library's own server API (the account servers are not
// rebuilt): the host configuration query.
package com.oplus.account.netrequest.service;

import com.oplus.account.netrequest.bean.AcGetInitHostResponse;
import com.oplus.account.netrequest.bean.CommonResponse;

import retrofit2.Call;
import retrofit2.http.POST;

public interface AcInnerRequestService {
    @POST("api/config/init-host")
    Call<CommonResponse<AcGetInitHostResponse, Object>> requestInitHostConfig();
}
