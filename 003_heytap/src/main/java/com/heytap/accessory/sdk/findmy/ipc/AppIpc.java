/*
 * Sends named requests to a content provider through the app's content resolver and returns the
 * reply bundle unchanged. When the reply holds a server binder under KEY_SERVER_BINDER, that
 * binder goes to the shared ServerDeathRecipient, so the death of the serving process is seen.
 */
package com.heytap.accessory.sdk.findmy.ipc;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.heytap.accessory.sdk.findmy.logger.SdkLogger;
import com.heytap.accessory.sdk.findmy.utils.ContextUtil;

public class AppIpc {
    private static final String TAG = "AppIpc";
    private static final SdkLogger mSdkLogger = SdkLogger.getDefault(TAG);

    public static final String KEY_SERVER_BINDER = "KEY_SERVER_BINDER"; //服务端binder

    private static final String FINDMY_REQUEST_CONTENT_PROVIDER =
        "content://com.heytap.accessory.findmy.FindmyContentProvider";
    private static final Uri FINDMY_URI = Uri.parse(FINDMY_REQUEST_CONTENT_PROVIDER);

    public static final String KEY_BINDER = "FINDMY_KEY_BINDER"; //客户端binder
    public static final String KEY_RESULT = "FINDMY_KEY_RESULT";

    public static final String KEY_FINDING_RESULT = "FINDMY_KEY_FINDING_RESULT";

    public Bundle remoteCall(String methodName, String arg, Bundle bundle) {
        mSdkLogger.info("remoteCall, method= " + methodName);
        Bundle result = ContextUtil.getContext().getContentResolver().call(FINDMY_URI, methodName, arg, bundle);
        // A null reply gives a null binder, which linkToDeath only logs and ignores.
        IBinder binder = result == null ? null : result.getBinder(KEY_SERVER_BINDER);
        ServerDeathRecipient.getInstance().linkToDeath(binder);
        return result;
    }
}
