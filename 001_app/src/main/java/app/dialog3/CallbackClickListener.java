/*
 * Button listener picked by kind: kind 0 dismisses and clears DialogUtil.connectDialog, then
 * reports onCancel; any other kind reports onPositive, then dismisses and clears
 * DialogUtil.strengthenDialog. DialogUtil uses kind 1 for the strengthen dialog's positive button.
 */
package app.dialog3;

import android.content.DialogInterface;

public final class CallbackClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final DialogUtil.DialogCallback callback;

    public CallbackClickListener(DialogUtil.DialogCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                if (DialogUtil.connectDialog != null) {
                    DialogUtil.connectDialog.dismiss();
                    DialogUtil.connectDialog = null;
                }
                this.callback.onCancel();
                return;
            default:
                // Unlike the cancel branch, this path tolerates a null callback and still
                // dismisses the strengthen dialog.
                DialogUtil.DialogCallback dialogCallback = this.callback;
                if (dialogCallback != null) {
                    dialogCallback.onPositive();
                }
                if (DialogUtil.strengthenDialog != null) {
                    DialogUtil.strengthenDialog.dismiss();
                    DialogUtil.strengthenDialog = null;
                    return;
                }
                return;
        }
    }
}
