/*
 * Same behaviour as the other dismiss listener: any dismissal, whether by button, key or code, is
 * passed on to the callback's onDismiss unless the callback is null.
 */
package app.dialog3;

import android.content.DialogInterface;


public final class CallbackDismissListenerB implements DialogInterface.OnDismissListener {
    public final DialogUtil.DialogCallback callback;

    public CallbackDismissListenerB(DialogUtil.DialogCallback callback) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        DialogUtil.DialogCallback dialogCallback = this.callback;
        if (dialogCallback != null) {
            dialogCallback.onDismiss();
        }
    }
}
