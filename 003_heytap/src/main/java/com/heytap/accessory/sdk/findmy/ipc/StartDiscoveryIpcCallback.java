/*
 * Binder stub that the remote side calls to deliver discovery events. Each call names a method and
 * carries a JSON payload, which Gson turns into an object passed to the wrapped
 * FindmyDiscResultReceiver. Two names are recognized: onClosed forwards the closing message and
 * onResultFound forwards a parsed FindmyResult. The boolean return tells the caller whether the
 * event was delivered.
 */
package com.heytap.accessory.sdk.findmy.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.heytap.accessory.beacon.ISdkIpcCallback;
import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscResultReceiver;
import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscoveryOnClosed;
import com.heytap.accessory.sdk.findmy.discovery.FindmyResult;
import com.heytap.accessory.sdk.findmy.logger.SdkLogger;

/**
 * 用于在FMS进程中调用回调，把发现的设备或出错信息传递给SDK中
 */
public class StartDiscoveryIpcCallback extends ISdkIpcCallback.Stub {
    private static final String TAG = "StartDiscoveryIpcCallback";
    private final SdkLogger mSdkLogger = SdkLogger.getDefault(TAG);

    private static final String METHOD_ON_FOUND = "onResultFound";
    private static final String METHOD_ON_CLOSE = "onClosed";

    private final FindmyDiscResultReceiver mFindmyDiscResultReceiver;

    public StartDiscoveryIpcCallback(FindmyDiscResultReceiver resultReceiver) {
        mFindmyDiscResultReceiver = resultReceiver;
    }

    public FindmyDiscResultReceiver getmFindmyDiscResultReceiver() {
        return mFindmyDiscResultReceiver;
    }

    /**
     * 子进程通知SDK的回调
     */
    @Override
    public boolean callback(String methodName, String data, Bundle extra) throws RemoteException {
        // With no receiver, nothing can be delivered, so every call returns false.
        if (null == mFindmyDiscResultReceiver) {
            mSdkLogger.error("findmy discovery callback error, result receiver is null");
            return false;
        }
        if (METHOD_ON_CLOSE.equals(methodName)) {
            // Only JsonSyntaxException is caught. Malformed JSON returns false, and the receiver
            // is not called.
            try {
                FindmyDiscoveryOnClosed findmyDiscoveryOnClosed = new Gson().fromJson(data,
                    FindmyDiscoveryOnClosed.class);
                mFindmyDiscResultReceiver.onclose(findmyDiscoveryOnClosed.getMessage());

                return true;
            } catch (JsonSyntaxException e){
                mSdkLogger.error("from json error: " + e.getMessage());
                return false;
            }
        }

        if (METHOD_ON_FOUND.equals(methodName)) {
            try {
                FindmyResult findmyScanResult = new Gson().fromJson(data, FindmyResult.class);
                mSdkLogger.debug("onResultFound, findmy scanResult=" + findmyScanResult.toString());
                mFindmyDiscResultReceiver.onResultFound(findmyScanResult);
                return true;
            } catch (JsonSyntaxException e){
                mSdkLogger.error("from json error: " + e.getMessage());
                return false;
            }
        }
        // Any other method name is ignored and reported as not delivered.
        return false;
    }
}
