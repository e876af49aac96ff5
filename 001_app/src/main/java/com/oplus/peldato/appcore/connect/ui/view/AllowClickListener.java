/*
 * Handles a tap on the allow button. It marks the activity as answered and, when device data is
 * present, broadcasts an accepted conclusion and moves the dialog to the connecting state. Without
 * device data it only logs and closes the dialog. In both cases it then uploads an accept-click
 * statistic with the time elapsed since the activity's startTime. It reads the same view fields
 * and relies on the same AllowConnectState cast as the cancel listener.
 */
package com.oplus.peldato.appcore.connect.ui.view;

import android.view.View;

import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity;
import com.oplus.peldato.model.ConnectViewData;

import log2.UiLog;
import state.ConnectState;
import app.util2.ConnectRequestResult;
import state.AllowConnectState;
import app.statistics2.ConnectClickAction;
import app.statistics2.DialogStatistics;
import app.device6.UiIpcBroadcastUtil;

public final class AllowClickListener implements View.OnClickListener {
    public final AllowConnectView allowConnectView;

    public AllowClickListener(AllowConnectView allowConnectView) {
        this.allowConnectView = allowConnectView;
    }

    @Override
    public final void onClick(View v) {
        AllowConnectView.AllowConnectCallback callback = allowConnectView.allowPageCallback;
        ConnectViewData deviceInfo = allowConnectView.deviceInfo;
        // The callback must already be an AllowConnectState, as in the cancel listener.
        AllowConnectState state = (AllowConnectState) callback;
        UiLog.d("DeviceConnectDialogActivity", "allowConnectState onAllow");
        DeviceConnectDialogActivity activity = state.activity;
        activity.userResponded = true;
        if (deviceInfo != null) {
            UiIpcBroadcastUtil.sendConnectConclusion(activity.mContext, deviceInfo,
                    ConnectRequestResult.CONNECT_REQUEST_RESULT_ACCEPTED);
            // The switch follows the broadcast, so the connecting page is shown only after
            // acceptance has been sent.
            activity.switchView(ConnectState.CONNECTING);
        } else {
            UiLog.d("DeviceConnectDialogActivity", "onAllow, deviceInfo = null");
            // Without device data there is nothing to connect to, so the dialog closes instead of
            // moving to the connecting page.
            activity.finishDialog();
        }
        // This runs after either branch, so in the null case it is uploaded after finishDialog has
        // already been called.
        DialogStatistics.uploadConnectConfirmDisplayEvent(ConnectClickAction.CLICK_ACCEPT, activity.viewData.deviceType,
                System.currentTimeMillis() - activity.startTime);
    }
}
