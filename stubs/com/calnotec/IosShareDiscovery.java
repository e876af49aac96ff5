// Stand-in for the account SDK's upgrade-check server API (the account servers are not rebuilt):
// whether the caller should show the account app's upgrade guide.
package com.calnotec;

import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeRequest;
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeResponse;
import com.platform.usercenter.common.net.newnet.data.AcIdSdkNetResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface IosShareDiscovery {
    @POST("api/client/check-upgrade")
    Call<AcIdSdkNetResponse<AcCheckUpgradeResponse, Object>> checkUpgrade(
            @Header("appId") String appId, @Header("mk") String mk, @Body AcCheckUpgradeRequest request);
}
