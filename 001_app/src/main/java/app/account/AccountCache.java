/*
 * Declares a per-account-name cache that reports login state, returns the logged-in IPC account
 * entity, and can be cleared.
 */
package app.account;

import androidx.annotation.NonNull;

import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

public interface AccountCache {

    /**
     * 查询当前是否已登录
     */
    boolean isLogin(@NonNull String accountName);

    /**
     * 返回已登录的信息
     */
    IpcAccountEntity ipcEntity(@NonNull String accountName);

    /**
     * 清除缓存
     */
    void clearCache();
}
