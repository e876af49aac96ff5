/*
 * Reads and writes BasicUserInfo in account preferences, keyed by the account's ssoid when
 * non-empty and otherwise by its accountName. Loading wraps the preference lookup in an e_2
 * compute override and hands back its getLiveData(); saving stamps an expiry on the info before
 * storing it.
 */
package com.melnoren;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import app.codec.CommonUtils;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.basic.core.mvvm.e_2;

import logging.Logger2;

class LocalUserInfoDataSource {


    public LocalUserInfoDataSource() {

    }

    public LiveData<BasicUserInfo> loadUserInfo(IpcAccountEntity account) {
        return new e_2<BasicUserInfo>() {
            @Override
            public BasicUserInfo compute() {
                if (account == null) {
                    return null;
                }
                // ssoid is checked second so it overrides accountName; e.g. with both set the key
                // is the ssoid, with only a name it is the name.
                String cacheKey = null;
                if (!TextUtils.isEmpty(account.accountName)) {
                    cacheKey = account.accountName;
                }
                if (!TextUtils.isEmpty(account.ssoid)) {
                    cacheKey = account.ssoid;
                }
                // With neither field set nothing is looked up and null is the result.
                if (TextUtils.isEmpty(cacheKey)) {
                    Logger2.log("LocalUserInfoDataSourcecacheKey is null");
                    return null;
                }
                return AccountPrefUtils.getUserInfo(CommonUtils.appContext, cacheKey);
            }
        }.getLiveData();
    }

    public void saveUserInfo(@NonNull IpcAccountEntity account, BasicUserInfo userInfo) {
        // A null userInfo is ignored; account must be non-null because its fields are read
        // directly.
        if (userInfo == null) {
            return;
        }
        // Same key rule as loadUserInfo, so a saved entry is found again by the same account.
        String cacheKey = null;
        if (!TextUtils.isEmpty(account.accountName)) {
            cacheKey = account.accountName;
        }
        if (!TextUtils.isEmpty(account.ssoid)) {
            cacheKey = account.ssoid;
        }
        if (TextUtils.isEmpty(cacheKey)) {
            Logger2.log("LocalUserInfoDataSourcecacheKey is null");
            return;
        }
        Logger2.log("LocalUserInfoDataSourcesave data success");
        //有效期10分钟
        userInfo.validTime = System.currentTimeMillis() + 10 * 60 * 1000;
        // validTime holds an absolute epoch-millisecond deadline (now plus 600000), not a
        // duration.
        AccountPrefUtils.saveUserInfo(CommonUtils.appContext, cacheKey, userInfo);
    }
}
