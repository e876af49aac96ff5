/*
 * Closes the dialog when the success page's button is tapped, reaching the activity through the
 * ConnectedSuccessState held as the view's callback.
 */
package com.oplus.peldato.appcore.connect.ui.view;

import android.view.View;

import state.ConnectedSuccessState;

public final class ConnectedSuccessClickListener implements View.OnClickListener {
    public final ConnectedSuccessView connectedSuccessView;

    public ConnectedSuccessClickListener(ConnectedSuccessView connectedSuccessView) {
        this.connectedSuccessView = connectedSuccessView;
    }

    @Override
    public final void onClick(View v) {
        // The callback must already be a ConnectedSuccessState when the tap happens; there is no
        // null check here, unlike on the failed page.
        ConnectedSuccessState state = (ConnectedSuccessState) connectedSuccessView.callback;
        state.activity.finishDialog();
    }
}
