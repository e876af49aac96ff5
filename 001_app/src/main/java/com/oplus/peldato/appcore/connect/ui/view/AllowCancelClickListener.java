/*
 * Handles a tap on the cancel button of the allow-connect page. It marks the dialog activity as
 * answered and, when device data is present, broadcasts a rejected conclusion for that device. It
 * then records the click along with how long the dialog was shown, and closes the dialog. Both the
 * callback and the device data are read from the AllowConnectView this listener was built with, so
 * the callback must be set before the user can tap.
 */
package com.oplus.peldato.appcore.connect.ui.view;

import android.view.View;

import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity;
import com.oplus.peldato.model.ConnectViewData;

import log2.UiLog;
import app.util2.ConnectRequestResult;
import state.AllowConnectState;
import app.statistics2.ConnectClickAction;
import app.statistics2.DialogStatistics;
import app.device6.UiIpcBroadcastUtil;

public final class AllowCancelClickListener implements View.OnClickListener {
    public final AllowConnectView allowConnectView;

    public AllowCancelClickListener(AllowConnectView allowConnectView) {
        this.allowConnectView = allowConnectView;
    }

    @Override
    public final void onClick(View v) {
        AllowConnectView.AllowConnectCallback callback = allowConnectView.allowPageCallback;
        ConnectViewData deviceInfo = allowConnectView.deviceInfo;
        // A callback of any other type throws ClassCastException here, and a null callback fails
        // on the activity field read two lines below.
        AllowConnectState state = (AllowConnectState) callback;
        UiLog.d("DeviceConnectDialogActivity", "allowConnectState onCancel");
        DeviceConnectDialogActivity activity = state.activity;
        // The flag is written on the activity before the broadcast and before finishDialog runs.
        activity.userResponded = true;
        if (deviceInfo != null) {
            UiIpcBroadcastUtil.sendConnectConclusion(activity.mContext, deviceInfo,
                    ConnectRequestResult.CONNECT_REQUEST_RESULT_REJECTED);
        } else {
            UiLog.d("DeviceConnectDialogActivity", "onCancel, deviceInfo = null");
        }
        // Display time is now minus the activity's startTime; for example, a startTime of 10000 ms
        // and a current time of 13500 ms report 3500 ms.
        DialogStatistics.uploadConnectConfirmDisplayEvent(ConnectClickAction.CLICK_CNCEL, activity.viewData.deviceType,
                System.currentTimeMillis() - activity.startTime);
        // The dialog closes whether or not a conclusion was broadcast.
        activity.finishDialog();
    }
}
