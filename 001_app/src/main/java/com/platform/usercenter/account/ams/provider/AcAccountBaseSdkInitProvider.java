/*
 * Runs account SDK setup when the provider is created at app start: starts a foreground monitor,
 * makes sure the shared executor exists, hands logout-receiver registration to that executor, and
 * installs trace storage into ChainManager before the parent provider's onCreate runs.
 */
package com.platform.usercenter.account.ams.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.calnotec.TraceStorage;
import com.heytap.usercenter.accountsdk.utils.UCAccountSDKInitProvider;
import com.platform.usercenter.account.ams.broadcast.AcIDAccountOperateReceiver;
import com.platform.usercenter.common.constants.AcConstants;
import com.platform.usercenter.common.util.AcLogUtil;

import executor.ExecutorHolder;

import trace.upload.ChainManager;

import app.proto.PantaUtils;

public class AcAccountBaseSdkInitProvider extends UCAccountSDKInitProvider {
    
    private void registerLogoutReceiver() {
        Context context = getContext();
        IntentFilter intentFilter = new IntentFilter();
        // Both actions come from passing the same private AcConstants value through
        // CommonUtils.xorTransform, so the filter gets that string from two getters.
        intentFilter.addAction(AcConstants.getProviderUsercenterAccountLogoutXor8());
        intentFilter.addAction(AcConstants.ACTION_USERCENTER_ACCOUNT_LOGOUT);
        BroadcastReceiver receiver = new AcIDAccountOperateReceiver();
        AcLogUtil.i("AcAccountBaseSdkInitProvider", "registerLogoutReceiver, SDK >= TIRAMISU");
        // exported so other apps can send the logout broadcast; senders must hold the permission
        context.registerReceiver(receiver, intentFilter, "com.usercenter.permission.COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
    }

    @Override
    public boolean onCreate() {
        AcLogUtil.i("AcAccountBaseSdkInitProvider", "onCreate");
        PantaUtils.registerForegroundMonitor(getContext());
        ExecutorHolder.ensureExecutor();
        // Registration runs on the executor rather than here, so it may finish after onCreate
        // returns; ensureExecutor must come first because this line reads ExecutorHolder.executor.
        ExecutorHolder.executor.execute(this::registerLogoutReceiver);
        ChainManager.traceConfigStore = new TraceStorage(getContext());
        return super.onCreate();
    }
}
