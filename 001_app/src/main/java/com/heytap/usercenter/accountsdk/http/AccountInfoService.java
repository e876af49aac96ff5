/*
 * Declares one Retrofit endpoint for the basic profile in two forms: a LiveData of ApiResponse for
 * observers, and a plain Call that UCDataRepository enqueues with a BasicInfoCallback.
 */
package com.heytap.usercenter.accountsdk.http;

import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountInfoService {

    @POST("api/profile/v8.0/sdk/basic-info")
    LiveData<ApiResponse<CoreResponse<BasicUserInfo>>> getBasicInfoLiveData(@Body AccountBasicParam request);

    @POST("api/profile/v8.0/sdk/basic-info")
    Call<CoreResponse<BasicUserInfo>> getBasicInfo(@Body AccountBasicParam request);
}
