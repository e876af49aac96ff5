/*
 * Handles the connecting page's button by asking DeviceConnectDialogActivity to hide the dialog
 * while the connection continues, using the activity held by the ConnectingState callback.
 */
package com.oplus.peldato.appcore.connect.ui.view;

import android.view.View;

import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity;

import log2.UiLog;
import state.ConnectingState;

public final class ConnectingClickListener implements View.OnClickListener {
    public final ConnectingView connectingView;

    public ConnectingClickListener(ConnectingView connectingView) {
        this.connectingView = connectingView;
    }

    @Override
    public final void onClick(View v) {
        // The callback must be a non-null ConnectingState by the time of the tap; nothing checks
        // it first.
        ConnectingState state = (ConnectingState) connectingView.callback;
        UiLog.d("DeviceConnectDialogActivity", "onBackgroundConnect ");
        DeviceConnectDialogActivity.hideDialogAfterConnecting(state.activity);
    }
}
