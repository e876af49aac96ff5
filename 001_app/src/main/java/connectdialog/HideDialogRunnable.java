package connectdialog;

import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity;

/**
 * Posted by hideDialogAfterConnecting: takes the sheet down, as the dialog_hide action does, while
 * the connection goes on in the background.
 */
public final class HideDialogRunnable implements Runnable {
    public final DeviceConnectDialogActivity activity;

    public HideDialogRunnable(DeviceConnectDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.dismissDialog();
    }
}
