/*
 * Singleton account manager that sets up the account SDK and answers account queries through it.
 * init stores the application context once, runs the SDK setup on the main thread through a
 * thread-pool helper bounded by the config timeout, and keeps the latest config. Later calls read
 * that stored context, so init must come first. Login status combines a helper's numeric code with
 * an SDK check, and logout listeners are kept in a static list on the broadcast receiver class.
 */
package com.platform.usercenter.account.ams;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import kotlin.jvm.functions.Function1;

import com.calnotec.AccountClientWrapper;
import com.calnotec.LoginStatusHelper;
import com.calnotec.NetworkManager;
import com.calnotec.OldAccountClient;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.broadcast.AcIDAccountOperateReceiver;
import com.platform.usercenter.common.constants.AccountLoginStatus;
import com.platform.usercenter.common.util.AcLogUtil;

import kotlin.Unit;

import account5.AccountClient;

import app.proto.PantaUtils;

import app.util3.ResultCallback;
import app.util3.ThreadPoolUtils;

@Keep
public class AcIDAccountManager extends AbstractAccountManager {
    private static final String TAG = "AcIDAccountManager";

    /**
     * Application context captured by the first init; it stays null until then, and the methods
     * below that read it rely on init having run.
     */
    private Context appContext;
    private AcAccountConfig idConfig;

    public static AcIDAccountManager getInstance() {
        return AcIDAccountManager.InstanceHolder.instance;
    }

    /**
     * Holder class: the JVM creates the single instance on first access through getInstance,
     * without explicit locking.
     */
    public static final class InstanceHolder {
        public static final AcIDAccountManager instance = new AcIDAccountManager();
    }

    @Override
    public String getVersionName() {
        return "1.4.5";
    }

    @Override
    public int getVersionCode() {
        return 10405;
    }

    @Override
    public void init(Context context, AcAccountConfig config) {
        // Only the first call captures the context and runs SDK setup; later calls skip both but
        // still replace the config and repeat the steps below.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            initInMain(appContext, config.timeout);
        }
        idConfig = config;
        PantaUtils.registerForegroundMonitor(appContext);
        NetworkManager.needsReinit = true;
        AcLogUtil.i(TAG, "init by appId: " + config.appId);
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    /**
     * Hands a listener and the timeout to the thread-pool helper; the listener posts
     * lambdaInitInMain to the main thread, which reports completion through the callback it
     * receives.
     */
    private void initInMain(Context context, long timeout) {
        Function1<ResultCallback<Object>, Unit> listener = resultCallback -> {
            AcLogUtil.i(TAG, "ready to init in main thread");
            ThreadPoolUtils.INSTANCE.runOnMainThread(() -> lambdaInitInMain(context, resultCallback));
            return null;
        };
        ThreadPoolUtils threadPoolUtils = ThreadPoolUtils.INSTANCE;
        ThreadPoolUtils.Executors2.INSTANCE.runInBlock(timeout, listener);
    }

    private static void lambdaInitInMain(Context context, ResultCallback resultCallback) {
        // Builds and installs an SDK config only when none exists, so a second setup path does not
        // re-initialise the client.
        if (AccountAgentClient.get().getConfig() == null) {
            AccountSDKConfig config =
                    new AccountSDKConfig.Builder().context(context).create();
            AccountAgentClient.get().init(config);
        }
        AcLogUtil.i(TAG, "init in main thread finish");
        resultCallback.onResult(null);
    }

    /**
     * Runs the same setup synchronously on the calling thread, then invokes the given callback
     * with null.
     */
    public static void initInMainThread(Context context, ResultCallback resultCallback) {
        lambdaInitInMain(context, resultCallback);
    }

    @Override
    public Intent getAccountSettingIntent(Context context) {
        return AccountHelper.getUserCenterIntent(context);
    }

    @Override
    public AccountLoginStatus getAccountLoginStatus() {
        int loginStatus = LoginStatusHelper.getLoginStatus(this.appContext);
        AcLogUtil.i(TAG, "getAccountLoginStatus " + loginStatus);
        // Maps the helper's code: 1 gives LOGIN, 2 gives LOGOUT, and any other value, for example
        // 0, falls back to asking the SDK whether an account is logged in.
        if (loginStatus == 1) {
            return AccountLoginStatus.LOGIN;
        } else if (loginStatus == 2) {
            return AccountLoginStatus.LOGOUT;
        } else {
            if (AccountAgent.isLogin(this.appContext, "")) {
                return AccountLoginStatus.LOGIN;
            } else {
                return AccountLoginStatus.LOGOUT;
            }
        }
    }

    @Deprecated
    @Override
    public String getOldToken(Context context) {
        AcLogUtil.i(TAG, "getOldToken");
        return AccountAgent.getToken(context, "");
    }

    @Override
    public AccountClient getClient(String pkgName) {
        // A client needs the stored application context, so calling this before init fails fast;
        // each call returns a new wrapper.
        if (this.appContext == null) {
            throw new IllegalStateException("Please init context first!");
        }
        return new AccountClientWrapper(pkgName, this.appContext);
    }

    @Override
    @Deprecated
    public void refreshOldToken(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        AcLogUtil.i(TAG, "refreshOldToken");
        OldAccountClient.Companion.getInstance(this.appContext).refreshToken(callback);
    }

    @Override
    public void registerLogoutCallback(ILogoutCallback callback) {
        AcLogUtil.i(TAG, "registerLogoutCallback");
        // The list is static on the receiver class, so listeners are shared by every caller and
        // stay registered until removed.
        AcIDAccountOperateReceiver.logoutCallbacks.add(callback);
    }

    @Override
    public void unregisterLogoutCallback(ILogoutCallback callback) {
        AcLogUtil.i(TAG, "unregisterLogoutCallback");
        AcIDAccountOperateReceiver.logoutCallbacks.remove(callback);
    }

    /**
     * Returns the config from the most recent init, or null before any init.
     */
    public AcAccountConfig getConfig() {
        return idConfig;
    }
}
