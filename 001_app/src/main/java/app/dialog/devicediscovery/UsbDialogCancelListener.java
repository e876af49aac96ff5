/*
 * Routes a dialog cancel, such as a back press, to the USB dialog activity's notifyDialogCancel,
 * the same call ReminderButtonListener makes for action 0.
 */
package app.dialog.devicediscovery;

import android.content.DialogInterface;

import com.oplus.pantaconnect.appcore.devicediscovery.ui.UsbDialogActivity;

public final class UsbDialogCancelListener implements DialogInterface.OnCancelListener {
    public final UsbDialogActivity activity;

    public UsbDialogCancelListener(UsbDialogActivity usbDialogActivity) {
        this.activity = usbDialogActivity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        int i = UsbDialogActivity.DEFAULT_FLAG;
        this.activity.notifyDialogCancel();
    }
}
