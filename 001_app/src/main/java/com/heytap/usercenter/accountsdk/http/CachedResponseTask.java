/*
 * Carries a finished basic-info response across an AccountAsyncTask lookup of the local account by
 * name. It then posts the response through UCDataRepository, using the context, token and callback
 * kept in the BasicInfoCallback that created it.
 */
package com.heytap.usercenter.accountsdk.http;

import android.content.Context;

import com.heytap.usercenter.accountsdk.AccountAsyncTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import retrofit2.Response;

public final class CachedResponseTask extends AccountAsyncTask {
    private final BasicInfoCallback basicInfoCallback;
    private final Response<CoreResponse<BasicUserInfo>> response;

    public CachedResponseTask(BasicInfoCallback basicInfoCallback,
                              Context context,
                              String accountName,
                              Response<CoreResponse<BasicUserInfo>> response) {
        super(context, accountName);
        this.basicInfoCallback = basicInfoCallback;
        this.response = response;
    }

    /**
     * The looked-up account takes the place of the callback's null entity; if it is still null, a
     * successful body is reported as 1002.
     */
    @Override
    public void onPostExecute(AccountEntity account) {
        UCDataRepository.postReqAccountInfoResult(basicInfoCallback.context, response.body(), account,
                basicInfoCallback.token, basicInfoCallback.callback);
    }
}
