/*
 * Closes the dialog when the connect-failed page's cancel button is tapped, reaching the activity
 * through the ConnectFailedState held as the view's callback. A tap made before any callback is
 * set does nothing.
 */
package com.oplus.peldato.appcore.connect.ui.view;

import android.view.View;

import log2.UiLog;
import state.ConnectFailedState;

public final class ConnectFailedCancelClickListener implements View.OnClickListener {
    public final ConnectFailedView connectFailedView;

    public ConnectFailedCancelClickListener(ConnectFailedView connectFailedView) {
        this.connectFailedView = connectFailedView;
    }

    @Override
    public final void onClick(View v) {
        ConnectFailedView.ConnectFailedCallback callback = connectFailedView.callback;
        if (callback != null) {
            // Any non-null callback that is not a ConnectFailedState throws ClassCastException
            // here.
            ConnectFailedState state = (ConnectFailedState) callback;
            UiLog.d("DeviceConnectDialogActivity", "connectFailState onCancel");
            state.activity.finishDialog();
        }
    }
}
