/*
 * Reacts to key events on the strengthen dialog built in DialogUtil: for key code 4 with action 1
 * it reports onBack, then dismisses the shared DialogUtil.strengthenDialog and clears it so a
 * later show call can create a new one.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.logging.ServiceLogger;

public final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    public final DialogUtil.DialogCallback callback;

    public BackKeyDismissListener(DialogUtil.DialogCallback callback) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        ServiceLogger.logInfo("DialogUtil", "setOnKeyListener");
        if (keyCode == 4 && event.getAction() == 1) {
            this.callback.onBack();
            if (DialogUtil.strengthenDialog != null) {
                DialogUtil.strengthenDialog.dismiss();
                DialogUtil.strengthenDialog = null;
            }
        }
        return false;
    }
}
