/*
 * Keeps one process-wide IGetAccountLoginInfo and forwards login status queries to it. Callers
 * must register a provider with setIAccountLoginStatusListener before calling getLoginStatus.
 * Without one, the query is dropped and the listener never hears back.
 */
package com.heytap.smarthome.iot.account;

import com.heytap.smarthome.iot.util.IotLogUtil;

public class IotAccountManager {
    public static final String TAG = "IotAccountManager_";
    private static IotAccountManager instance;
    private IGetAccountLoginInfo mIGetAccountLoginInfo;

    public static IotAccountManager getInstance() {
        // The whole check runs under the class lock, so concurrent first calls still create a
        // single instance.
        synchronized (IotAccountManager.class) {
            if (instance == null) {
                synchronized (IotAccountManager.class) {
                    instance = new IotAccountManager();
                }
            }
        }
        return instance;
    }

    public boolean alreadySetIAccountLoginStatusListener() {
        return mIGetAccountLoginInfo != null;
    }

    public void getLoginStatus(IAccountLoginStatusListener iAccountLoginStatusListener) {
        IotLogUtil.d(TAG, "getLoginStatus mIGetAccountLoginInfo=" + mIGetAccountLoginInfo);
        if (mIGetAccountLoginInfo != null) {
            mIGetAccountLoginInfo.getLoginStatus(iAccountLoginStatusListener);
        }
    }

    public void setIAccountLoginStatusListener(IGetAccountLoginInfo iGetAccountLoginInfo) {
        IotLogUtil.d(TAG, "setIAccountLoginStatusListener  iGetAccountLoginInfo=" + iGetAccountLoginInfo);
        // Replaces any earlier provider. Passing null clears it, after which
        // alreadySetIAccountLoginStatusListener returns false.
        mIGetAccountLoginInfo = iGetAccountLoginInfo;
    }
}
