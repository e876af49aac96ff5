/*
 * Process-wide singleton that caches an IpcAccountEntity fetched over IPC for three minutes.
 * loadEntity serves the cached entity while it is fresh; otherwise it clears the cache, lets
 * createAgent pick an agent by user center version code, and caches the fetched entity only when
 * it is non-null. isLogin judges login from that entity's account name and auth token, except
 * below version 300, where it asks a legacy agent directly. The version code is shared state: it
 * is read lazily when 0, and clearCache resets it to 0 so the next fetch re-reads it.
 */
package com.melnoren;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.account.AccountCache;
import app.codec.CommonUtils;

import com.heytap.usercenter.accountsdk.agent.AccountAgentAdapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentBefore300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV320;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV331;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV420;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV574;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV70300Adapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV80100;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV81400Adapter;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

public class AccountIpcCache implements AccountCache {
    private static AccountIpcCache instance;

    //缓存失效时间
    private volatile long expireTime = -1;

    //用户中心版本号
    private int userCenterVersion;
    //缓存数据
    private volatile IpcAccountEntity entity;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized AccountCache getInstance() {
        if (instance == null) {
            instance = new AccountIpcCache();
        }
        return instance;
    }

    private AccountCache createAgent() {
        // A version of 0 means unread or cleared, so the code is fetched here.
        if (userCenterVersion == 0) {
            userCenterVersion = AccountHelper .getUserCenterVersionCode(CommonUtils.appContext);
        }
        // New or OPS account packages get the adapter regardless of version.
        if (AccountHelper.isNewAccountPackage(CommonUtils.appContext) || AccountHelper.isOPSAccountPackage(CommonUtils.appContext)) {
            return new AccountAgentAdapter();
        }
        int version = userCenterVersion;

        Log.i("userCenterIpc", "uc version is " + version);
        // Thresholds are tested from highest down, so the first match wins; e.g. version 80200
        // fails the 81400 test and gets the 80100 agent, and 250 falls through to the pre-300
        // agent.
        if (version >= 81400) {
            return new AccountAgentV81400Adapter();
        } else if (version >= 80100) {
            return new AccountAgentV80100();
        } else if (version >= 70300) {
            return new AccountAgentV70300Adapter();
        } else if (version >= 574) {
            return new AccountAgentV574();
        } else if (version >= 420) {
            return new AccountAgentV420();
        } else if (version >= 331) {
            return new AccountAgentV331();
        } else if (version >= 320) {
            return new AccountAgentV320();
        } else if (version >= 300) {
            return new AccountAgentV300();
        } else {
            return new AccountAgentBefore300();
        }
    }

    @Override
    public void clearCache() {
        // Zeroing the version forces createAgent to read it again on the next fetch.
        userCenterVersion = 0;
        expireTime = -1;
        entity = null;
        Log.i("userCenterIpc", "clean cache success");
    }

    @Override
    public IpcAccountEntity ipcEntity(@NonNull String pkg) {
        return loadEntity(pkg);
    }

    @Override
    public boolean isLogin(@NonNull String pkg) {
        boolean isLogin;
        if (userCenterVersion == 0) {
            //防止初始化为0的场景
            userCenterVersion = AccountHelper.getUserCenterVersionCode(CommonUtils.appContext);
        }
        // Below 300 the entity cache is bypassed entirely.
        if (userCenterVersion < 300) {
            isLogin = new AccountAgentBefore300().isLogin(pkg);
        } else {
            IpcAccountEntity entity = loadEntity(pkg);
            // Logged in only when an entity exists and both its account name and auth token are
            // non-empty.
            isLogin = entity != null && !TextUtils.isEmpty(entity.accountName) && !TextUtils.isEmpty(entity.authToken);
        }
        return isLogin;
    }

    private IpcAccountEntity loadEntity(@NonNull String pkg) {
        // Refetches when nothing is cached, the expiry is unset or past, or the version is below
        // 300; a version of 0 counts too, so the first call always fetches.
        if (userCenterVersion < 300 || entity == null || expireTime == -1 || System.currentTimeMillis() > expireTime) {
            Log.i("userCenterIpc", "get ipc remote data");
            //清除缓存
            clearCache();
            IpcAccountEntity ipcEntity = createAgent().ipcEntity(pkg);
            // A null result is returned but not cached, leaving expiry at -1 so the next call
            // fetches again.
            if (ipcEntity != null) {
                // 180000 ms is three minutes from now.
                expireTime = System.currentTimeMillis() + 180000;
                entity = ipcEntity;
            }
            return ipcEntity;
        } else {
            Log.i("userCenterIpc", "ipc data cache");
            return entity;
        }
    }
}
