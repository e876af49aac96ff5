/*
 * Receives the Retrofit result of the basic-info request and hands it to
 * UCDataRepository.postReqAccountInfoResult, together with the token, the local account and the
 * caller's callback. A transport failure passes a null body, which that method treats as an error.
 * When the request succeeded but no local account was given, the result is held back while
 * CachedResponseTask looks the account up by accountName, so the profile can still be bound to an
 * account.
 */
package com.heytap.usercenter.accountsdk.http;

import android.content.Context;

import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import logging.Logger2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BasicInfoCallback implements Callback<CoreResponse<BasicUserInfo>> {
    final Context context;
    final String token;
    final AccountEntity entity;
    final String accountName;
    final AccountNameTask.onReqAccountCallback callback;

    public BasicInfoCallback(final Context context,
                             final String token,
                             final AccountEntity entity,
                             final String accountName,
                             final AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        this.entity = entity;
        this.context = context;
        this.token = token;
        this.callback = callback;
        this.accountName = accountName;
    }

    @Override
    public void onFailure(Call<CoreResponse<BasicUserInfo>> call, Throwable t) {
        UCDataRepository.postReqAccountInfoResult(context, null, entity, token, callback);
    }

    @Override
    public void onResponse(Call<CoreResponse<BasicUserInfo>> call, Response<CoreResponse<BasicUserInfo>> response) {
        // Only a successful response with a null entity takes the lookup path; an unsuccessful
        // response, or any response with a known entity, is posted at once.
        if (entity == null && response.isSuccessful()) {
            Logger2.log("UCDataRepository onResponse failure");
            // 异步获取账号后再处理结果
            new CachedResponseTask(BasicInfoCallback.this, context, accountName, response);
        } else {
            Logger2.log("UCDataRepository onResponse success");
            // 封装用户信息并回调
            UCDataRepository.postReqAccountInfoResult(context, response.body(), entity, token, callback);
        }
    }
}
