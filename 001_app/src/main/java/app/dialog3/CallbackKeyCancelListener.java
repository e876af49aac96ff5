/*
 * Key listener for two shared dialogs, picked by kind: kind 0 targets DialogUtil.bluetoothDialog
 * and any other kind targets DialogUtil.nfcDialog. On key code 4 with action 0 it dismisses and
 * clears that dialog before calling onBack, the reverse of the order used by the strengthen
 * dialog's key listener.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.logging.ServiceLogger;

public final class CallbackKeyCancelListener implements DialogInterface.OnKeyListener {
    public final int kind;
    public final DialogUtil.DialogCallback callback;

    public CallbackKeyCancelListener(DialogUtil.DialogCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Both branches log every event, whatever its key, before the key check.
        switch (this.kind) {
            case 0:
                ServiceLogger.logInfo("DialogUtil", "setOnKeyListener");
                // Only action 0 is matched, so other actions of the same key pass through without
                // touching the dialog or the callback.
                if (keyCode == 4 && event.getAction() == 0) {
                    if (DialogUtil.bluetoothDialog != null) {
                        DialogUtil.bluetoothDialog.dismiss();
                        DialogUtil.bluetoothDialog = null;
                    }
                    this.callback.onBack();
                }
                // Returning false leaves the event unconsumed.
                return false;
            default:
                ServiceLogger.logInfo("DialogUtil", "setOnKeyListener");
                if (keyCode == 4 && event.getAction() == 0) {
                    if (DialogUtil.nfcDialog != null) {
                        DialogUtil.nfcDialog.dismiss();
                        DialogUtil.nfcDialog = null;
                    }
                    this.callback.onBack();
                }
                return false;
        }
    }
}
