/*
 * Reports a found Bluetooth device to the remote provider. It puts the device in a bundle under
 * AppIpc.KEY_FINDING_RESULT and sends the finding-result method through AppIpc.remoteCall. The
 * reply is discarded.
 */
package com.heytap.accessory.sdk.findmy.notify;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.heytap.accessory.sdk.findmy.ipc.AppIpc;
import com.heytap.accessory.sdk.findmy.logger.SdkLogger;

public class FindmyNotify {
    private static final String TAG = "FindmyNotify";
    private static final SdkLogger mSdkLogger = SdkLogger.getDefault(TAG);

    private final AppIpc mIpc = new AppIpc();

    private static final String FINDMY_NOTIFY_FMP_ACCSSORY_FOUND = "findmy_notify_finding_result";

    public void notifyFindingResultFound(BluetoothDevice device) {
        mSdkLogger.debug("notifyFindingResultFound");

        Bundle args = new Bundle();
        args.putParcelable(AppIpc.KEY_FINDING_RESULT,device);

        mIpc.remoteCall(FINDMY_NOTIFY_FMP_ACCSSORY_FOUND, null, args);
    }
}
