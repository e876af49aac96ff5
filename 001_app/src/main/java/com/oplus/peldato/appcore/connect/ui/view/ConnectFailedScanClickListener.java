/*
 * A clickable span over the retry phrase in ConnectFailedView's tip text. When tapped with a
 * callback set, it checks whether Bluetooth is enabled. If Bluetooth is off it shows a toast;
 * otherwise it sends an explicit broadcast asking for a new scan and connect. In both cases the
 * dialog then finishes, and a tap made before the callback is set does nothing.
 */
package com.oplus.peldato.appcore.connect.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.oplus.peldato.appcore.R;
import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity;

import bluetooth3.BluetoothAdapterApi;
import log2.UiLog;
import span.LinkClickableSpan;
import state.ConnectFailedState;
import app.device6.UiIpcBroadcastUtil;

public final class ConnectFailedScanClickListener extends LinkClickableSpan {
    public final ConnectFailedView connectFailedView;

    public ConnectFailedScanClickListener(ConnectFailedView connectFailedView, Context context) {
        super(context);
        this.connectFailedView = connectFailedView;
    }

    @Override
    public final void onClick(View v) {
        ConnectFailedView.ConnectFailedCallback callback = connectFailedView.callback;
        if (callback != null) {
            ConnectFailedState state = (ConnectFailedState) callback;
            UiLog.d("DeviceConnectDialogActivity", "connectFailState scanConnect");
            // The Bluetooth state is read at tap time, not when the page is built.
            boolean enabled = BluetoothAdapterApi.create().isEnabled();
            DeviceConnectDialogActivity activity = state.activity;
            if (!enabled) {
                Toast.makeText(activity, R.string.nfc_bluetooth_close_dialog_title, Toast.LENGTH_SHORT).show();
            } else {
                UiLog.d("UiIpcBroadCastUtil", "sendFailedCommandToPad");
                // Ask the pad side to scan and connect again
                Intent intent = new Intent("com.oplus.onet.broadcast.SCANCONNECT");
                // Setting a package makes the broadcast explicit, so only that one app receives
                // it.
                intent.setPackage("com.oplus.padconnect");
                // setFlags replaces every intent flag. This one lets the broadcast reach the
                // target even while it is in the stopped state.
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                ((Context) UiIpcBroadcastUtil.contextLazy.getValue()).sendBroadcast(intent);
            }
            // The dialog finishes in both branches, so with Bluetooth off the user sees only the
            // toast once the dialog closes.
            activity.finishDialog();
        }
    }
}
