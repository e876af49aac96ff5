/*
 * Loads a user's basic profile through a NetworkBoundResource that reads the local copy, decides
 * whether to refresh it from the remote account service, and saves fetched data back locally. A
 * lazily created repository holds both data sources and a ResourceStore. While the stored
 * "queryUserInfo" entry is still loading, a new query hands back that entry's LiveData instead of
 * its own.
 */
package com.melnoren;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.http.AccountInfoService;
import com.heytap.usercenter.accountsdk.http.UCProviderRepository;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.Resource;
import com.platform.usercenter.basic.core.mvvm.ResourceLiveData;
import com.platform.usercenter.basic.core.mvvm.ResourceStore;
import com.platform.usercenter.basic.core.mvvm.Status;

import java.util.HashMap;

public class UserInfoRepository {
    private final ResourceStore resourceCache;
    private final LocalUserInfoDataSource localSource;
    private final RemoteUserInfoDataSource remoteSource;
    private static UserInfoRepository instance;

    private UserInfoRepository(
            @NonNull LocalUserInfoDataSource localSource,
            @NonNull RemoteUserInfoDataSource remoteSource) {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
        this.resourceCache = new ResourceStore();
    }

    public static UserInfoRepository getInstance() {
        if (instance == null) {
            instance = new UserInfoRepository(
                    new LocalUserInfoDataSource(),
                    new RemoteUserInfoDataSource(UCProviderRepository.provideAccountService(AccountInfoService.class))
            );
        }
        return instance;
    }

    /**
     * isForeground changes the refresh policy. Only foreground calls refresh expired data, and
     * only background calls refetch when the stored ssoid differs from the account's.
     */
    public LiveData<Resource<BasicUserInfo>> loadUserInfo(final boolean isForeground, @NonNull final IpcAccountEntity account) {
        NetworkBoundResource<BasicUserInfo, BasicUserInfo> boundResource =
                new NetworkBoundResource<BasicUserInfo, BasicUserInfo>() {
                    @NonNull
                    @Override
                    public LiveData<BasicUserInfo> loadFromDb() {
                        return localSource.loadUserInfo(account);
                    }

                    @Override
                    public void saveCallResult(BasicUserInfo data) {
                        localSource.saveUserInfo(account, data);
                    }

                    @Override
                    public String getCacheKey() {
                        // The account's auth token serves as the cache key.
                        return account.authToken;
                    }

                    @NonNull
                    @Override
                    public LiveData<CoreResponse<BasicUserInfo>> createCall(String userToken) {
                        return remoteSource.fetchUserInfo(userToken);
                    }

                    @Override
                    public boolean shouldFetch(BasicUserInfo data) {
                        Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch start foreground = " + isForeground);
                        // Nothing is stored locally yet, so a fetch is needed.
                        if (data == null) {
                            Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch end basicUserinfo == null ");
                            return true;
                        }
                        //非进程首次进入 ssoid改变就请求
                        if (!isForeground
                                && !TextUtils.isEmpty(data.ssoid)
                                && !TextUtils.isEmpty(account.ssoid)
                                && !TextUtils.equals(data.ssoid, account.ssoid)) {
                            return true;
                        }
                        // Stored userName is compared with account.accountName, and stored
                        // accountName with account.showUserName; a mismatch in any of the three
                        // fields forces a fetch whatever the foreground state.
                        boolean userNameEquals = TextUtils.equals(data.userName, account.accountName);
                        boolean accountNameEquals = TextUtils.equals(data.accountName, account.showUserName);
                        boolean avatarUrlEquals = TextUtils.equals(data.avatarUrl, account.avatar);
                        if (userNameEquals && accountNameEquals && avatarUrlEquals) {
                            // only a foreground request refreshes expired data
                            boolean needFetch = isForeground && data.validTime < System.currentTimeMillis();
                            Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch end fetch = " + needFetch);
                            return needFetch;
                        }
                        Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch end fieldEqual not equal" +
                                " userNameEquals = " + userNameEquals
                                + ", accountNameEquals = " + accountNameEquals
                                + ", avatarUrlEquals = " + avatarUrlEquals);
                        return true;
                    }
                };
        // handle runs before the cache check, so it is invoked even when the stored entry is
        // returned in place of this resource.
        boundResource.handle();
        LiveData<Resource<BasicUserInfo>> data = boundResource.asLiveData();
        HashMap resources = resourceCache.resourceMap;
        ResourceLiveData source = (ResourceLiveData) resources.get("queryUserInfo");
        // A new entry replaces the stored one when none exists, when it holds no resource, or when
        // its status is anything but LOADING. For example, a finished SUCCESS entry is replaced,
        // while a LOADING one is handed back to this caller.
        if ((source == null) || (source.getResource() == null)
                || (source.getResource().status != Status.LOADING)) {
            // The wrapper is stored under the fixed key so that a later call made during loading
            // can return it.
            ResourceLiveData<BasicUserInfo> result = new ResourceLiveData<>(resourceCache, data);
            resources.put("queryUserInfo", result);
            return result;
        }
        return source;
    }
}
