/*
 * Logs a connection timeout under the dialog activity's tag and dispatches the "connect_fail" UI
 * action through CommonUtils.
 */
package com.oplus.pantaconnect.appcore.connect.ui;

import app.codec.CommonUtils;
import app.codec.CommonUtilsUiKt;
import log2.UiLog;

public final class ConnectTimeoutRunnable implements Runnable {

    @Override
    public final void run() {
        UiLog.logDebugTagged("DeviceConnectDialogActivity", "connectTimeout");
        CommonUtilsUiKt.dispatchUiAction(CommonUtils.INSTANCE, "connect_fail", null);
    }

}
