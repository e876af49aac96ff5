/*
 * Resolves a SignInAccount for a token and hands it to a callback, preferring a live basic-info
 * request and falling back to the profile cached through AccountPrefUtils. reqAccountInfo is the
 * entry point. Offline it goes straight to the cache, a token matching the stored invalid value is
 * answered with 3040, and otherwise the request is enqueued with a BasicInfoCallback. That
 * callback feeds postReqAccountInfoResult, which saves a fresh profile or, on failure, delegates
 * to postReqAccountInfoCache when a local account exists.
 */
package com.heytap.usercenter.accountsdk.http;

import app.codec.CommonUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.heytap.usercenter.accountsdk.AccountAsyncTask;
import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;
import com.heytap.usercenter.helper.NoNetworkUtil;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import logging.Logger2;

import retrofit2.Callback;

/**
 * 账号请求工具类
 */
@Keep
@Deprecated
public class UCDataRepository {
    private static final String TAG = "UCDataRepository";

    /**
     * Built once when the class loads, through UCProviderRepository, so every request shares the
     * Retrofit instance and OkHttp client held in the NetworkModule.
     */
    private static final AccountInfoService sServiceApi = UCProviderRepository.provideAccountService(AccountInfoService.class);

    /**
     * errorCode 为 3040 时记录无效 token 的 MD5 所用的键
     */
    public static final String OP_INVALID_TOKEN_MD5 = "op_invalid_token_md5";

    /**
     * Answers from the locally cached profile only, with no network call: 2000 with profile, token
     * and device id when a cached BasicUserInfo exists, otherwise 2001 with isLogin false. The
     * callback must be non-null, since it is always called.
     */
    public static void postReqAccountInfoCache(@NonNull final Context context,
                                               final AccountEntity account,
                                               final AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        final SignInAccount info = new SignInAccount();
        // An account with neither accountName nor ssoid cannot key the cache, so it counts as
        // logged out, just like a null account.
        if (account == null || (TextUtils.isEmpty(account.accountName) && TextUtils.isEmpty(account.ssoid))) {
            Log.i(TAG, "postReqAccountInfoCache account isLogin = false");
            info.isLogin = false;
            info.resultCode = "2001";
            info.resultMsg = StatusCodeUtil.matchResultMsg("2001");
        } else {
            Log.i(TAG, "postReqAccountInfoCache account is not null");
            // The key is the ssoid, or the account name when ssoid is empty. The save in
            // postReqAccountInfoResult keys by the profile's ssoid, which is filled from the
            // account's ssoid when the server sends none, and uses the same name fallback.
            final BasicUserInfo basicUserInfo = AccountPrefUtils.getUserInfo(context,
                    TextUtils.isEmpty(account.ssoid) ? account.accountName : account.ssoid);
            if (basicUserInfo != null) {
                Log.i(TAG, "postReqAccountInfoCache account userInfo = " + basicUserInfo.toJson());
                info.isLogin = true;
                info.resultCode = "2000";
                info.resultMsg = StatusCodeUtil.matchResultMsg("2000");
                info.userInfo = basicUserInfo;
                info.token = account.authToken;
                info.deviceId = account.deviceId;
            } else {
                Log.i(TAG, "postReqAccountInfoCache account isLogin = false");
                info.isLogin = false;
                info.resultCode = "2001";
                info.resultMsg = StatusCodeUtil.matchResultMsg("2001");
            }
        }
        callback.onReqFinish(info);
    }

    /**
     * Turns a basic-info response, which may be null after a transport failure, into a
     * SignInAccount. A success with no account gives 1002, and a success with data gives 1000 and
     * refreshes the cache. A failure with no account gives the server's error code and message, or
     * 1003 when there is no error.
     */
    @SuppressLint("StaticFieldLeak")
    static void postReqAccountInfoResult(@NonNull final Context context,
                                         final CoreResponse<BasicUserInfo> reqResult,
                                         final AccountEntity account,
                                         final String token,
                                         final AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        final SignInAccount info = new SignInAccount();
        if (reqResult != null && reqResult.isSuccess()) {
            Logger2.log("UCDataRepository postReqAccountInfoResult success");
            if (account == null) {
                Logger2.log("UCDataRepository postReqAccountInfoResult success account null");
                info.isLogin = false;
                info.resultCode = "1002";
                info.resultMsg = StatusCodeUtil.matchResultMsg("1002");
            } else {
                // A successful envelope without data is not treated as a result: the cached
                // profile answers instead, and this method returns without its own onReqFinish.
                if (reqResult.data == null) {
                    Logger2.log("UCDataRepository postReqAccountInfoResult success reqResult.data = null");
                    UCDataRepository.postReqAccountInfoCache(context, account, callback);
                    return;
                }
                info.isLogin = true;
                info.resultCode = "1000";
                info.resultMsg = StatusCodeUtil.matchResultMsg("1000");
                info.token = account.authToken;
                info.deviceId = account.deviceId;
                info.userInfo = reqResult.data;
                // 接口返回的info.userInfo.ssoid 可能为空，此时使用本地账号的ssoid
                if (TextUtils.isEmpty(info.userInfo.ssoid)) {
                    info.userInfo.ssoid = account.ssoid;
                }
                // 10 minutes TTL
                info.userInfo.validTime = System.currentTimeMillis() + 600000L;
                // The profile is changed in place before saving, so the saved data already carries
                // the filled-in ssoid and the validTime.
                AccountPrefUtils.saveUserInfo(context, TextUtils.isEmpty(info.userInfo.ssoid) ? account.accountName : info.userInfo.ssoid, info.userInfo);
                Logger2.log("UCDataRepository postReqAccountInfoResult success signInAccount = " + info.toString());
            }
        } else {
            Logger2.log("UCDataRepository postReqAccountInfoResult failure " + (account != null));
            // Prefixing an empty string turns the error code into text whatever its type, so a
            // code of 3040 matches. Only then is the token's MD5 stored, and this happens before
            // either failure branch runs.
            if (reqResult != null && reqResult.error != null && "3040".equals("" + reqResult.error.code)) {
                // 3040 表示 token 无效，记录下来
                Logger2.error(TAG, "token invalid, cache authToken");
                AccountPrefUtils.setString(context, OP_INVALID_TOKEN_MD5, CommonUtils.md5Hex(token));
            }

            // get cache，if no，return error msg
            if (account != null) {
                // With a local account, a failed request still answers from the cache, giving 2000
                // or 2001 rather than the server's error.
                UCDataRepository.postReqAccountInfoCache(context, account, callback);
                return;
            }
            // 更新token
            info.isLogin = !TextUtils.isEmpty(token);
            info.token = token;
            // With no account, isLogin only reflects whether a token was supplied, and the
            // server's error is passed through when present.
            if (reqResult != null && reqResult.error != null) {
                info.resultCode = String.valueOf(reqResult.error.code);
                info.resultMsg = reqResult.error.message;
            } else {
                info.resultCode = "1003";
                info.resultMsg = StatusCodeUtil.matchResultMsg("1003");
            }
        }
        callback.onReqFinish(info);
    }

    /**
     * 请求用户account信息
     *
     * @param context     上下文
     * @param token       用户token
     * @param account     账号
     * @param statSdkName 获取本地账号时使用
     * @param callback    请求回调
     */
    @SuppressLint("StaticFieldLeak")
    public static void reqAccountInfo(@NonNull final Context context, final String token, final AccountEntity account, final String statSdkName,
                                      final AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        // A null callback ends the call silently, since every outcome is delivered only through
        // it.
        if (callback == null) {
            return;
        }
        //网络检测
        if (!NoNetworkUtil.isConnectNet(context)) {
            Logger2.log("netErr post cache");
            // Without a given account, an AccountAsyncTask first finds the local one by
            // statSdkName; a null result there leads to 2001.
            if (account != null) {
                UCDataRepository.postReqAccountInfoCache(context, account, callback);
            } else {
                new AccountAsyncTask(context, statSdkName) {
                    @Override
                    public void onPostExecute(AccountEntity account) {
                        UCDataRepository.postReqAccountInfoCache(context, account, callback);
                    }
                };
            }
            return;
        }
        // Compares the raw token with the string stored under OP_INVALID_TOKEN_MD5; on a match the
        // call answers 3040 at once and no request is sent.
        if (TextUtils.equals(token, AccountPrefUtils.getString(context, OP_INVALID_TOKEN_MD5))) {
            Logger2.error(TAG, "token invalid, return and callback");
            final SignInAccount info = new SignInAccount();
            info.isLogin = !TextUtils.isEmpty(token);
            info.token = token;
            info.resultCode = "3040";
            info.resultMsg = StatusCodeUtil.matchResultMsg("3040");
            callback.onReqFinish(info);
            return;
        }

        Logger2.log("UCDataRepository start");
        //token存入
        final AccountBasicParam accountBasicParam = new AccountBasicParam(token);
        // 请求回调
        final Callback<CoreResponse<BasicUserInfo>> basicInfoCallback = new BasicInfoCallback(context, token, account, statSdkName, callback);
        // The request runs asynchronously; BasicInfoCallback later receives the response or
        // failure and routes it to postReqAccountInfoResult.
        sServiceApi.getBasicInfo(accountBasicParam).enqueue(basicInfoCallback);
    }
}
