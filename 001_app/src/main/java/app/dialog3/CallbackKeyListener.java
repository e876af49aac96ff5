/*
 * Key listener for the screenshot dialog: on key code 4 with action 0 it dismisses and clears
 * DialogUtil.screenshotDialog, then calls onBack; the event is left unconsumed.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.view.KeyEvent;


import app.logging.ServiceLogger;

public final class CallbackKeyListener implements DialogInterface.OnKeyListener {
    public final DialogUtil.DialogCallback callback;

    public CallbackKeyListener(DialogUtil.DialogCallback callback) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        ServiceLogger.logInfo("DialogUtil", "setOnKeyListener");
        if (keyCode == 4 && event.getAction() == 0 && DialogUtil.screenshotDialog != null) {
            DialogUtil.screenshotDialog.dismiss();
            DialogUtil.screenshotDialog = null;
        }
        // The key test is repeated so that onBack still fires when the screenshot dialog was
        // already cleared elsewhere.
        if (keyCode == 4 && event.getAction() == 0) {
            this.callback.onBack();
        }
        return false;
    }
}
