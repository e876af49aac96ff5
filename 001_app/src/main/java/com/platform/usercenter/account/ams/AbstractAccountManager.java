/*
 * Declares the common account API that a concrete manager implements: version reporting, setup
 * through init with a config, a feature switch, a settings intent, per-package clients, logout
 * listener registration, and reading and refreshing the old token. Only getAccountLoginStatus has
 * a default body, so subclasses that cannot report login state fall back to NOT_SUPPORT.
 */
package com.platform.usercenter.account.ams;

import android.content.Context;
import android.content.Intent;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.common.constants.AccountLoginStatus;

import account5.AccountClient;

/**
 * 账号的公共接口
 */
public abstract class AbstractAccountManager {
    private static final String TAG = "AcIAccountManager";

    /**
     * 获取SDK 的版本名称
     */
    public abstract String getVersionName();

    /**
     * 获取版本号
     */
    public abstract int getVersionCode();

    /**
     * 初始化SDK
     *
     * @param context   上下文
     * @param idConfig  账号配置
     */
    public abstract void init(Context context, AcAccountConfig idConfig);


    /**
     * 是否开启了账号相关功能的开关
     *
     * @return true: 开启账号功能, false：功能关闭
     */
    public abstract boolean isOpen();

    public abstract Intent getAccountSettingIntent(Context context);

    /**
     * Returns a client bound to the given package name; an implementation may require init to have
     * run first.
     */
    public abstract AccountClient getClient(String packageName);

    /**
     * 登出状态的监听
     */
    public abstract void registerLogoutCallback(ILogoutCallback callback);

    public abstract void unregisterLogoutCallback(ILogoutCallback callback);

    /**
     * 获取账号登录状态
     */
    public AccountLoginStatus getAccountLoginStatus() {
        // Default for implementations that cannot query login state; subclasses override it to
        // return LOGIN or LOGOUT.
        return AccountLoginStatus.NOT_SUPPORT;
    }

    /**
     * 获取账户SDK的老token
     */
    public abstract String getOldToken(Context context);

    /**
     * 刷新账户SDK的老token
     */
    public abstract void refreshOldToken(final AcCallback<AcApiResponse<AcAccountToken>> callback);
}
